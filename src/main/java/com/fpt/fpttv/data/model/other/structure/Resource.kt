package com.fpt.fpttv.data.model.other.structure

/**
 * A request's state with its data (null while loading or on most errors), the error, the server's
 * error code and a message.
 */
data class Resource<T>(
    val status: Status,
    val data: T?,
    val error: Throwable?,
    val errorCode: String = "",
    val message: String = ""
) {
    companion object {
        /**
         * A loading resource keeps its data, has no error and an empty errorCode.
         */
        fun <T> loading(data: T?) = Resource(Status.LOADING, data, null)

        /**
         * A step of a longer task (the network check and its upload): PROGRESS with the step's data.
         */
        fun <T> progress(data: T?) = Resource(Status.PROGRESS, data, null)

        fun <T> success(data: T?) = Resource(Status.SUCCESS, data, null)

        /**
         * An error keeps the data given with it (e.g. the state a button falls back to).
         */
        fun <T> error(error: Throwable?, data: T?) = Resource(Status.ERROR, data, error)

        /**
         * The state before any request; errorCode is given as "" by the callers.
         */
        fun <T> reset(data: T?, errorCode: String) = Resource(Status.RESET, data, null, errorCode)
    }
}
