package com.fpt.fpttv.data.model.other.structure

data class Resource<T>(val status: Status, val data: T, val error: Throwable?, val errorCode: String = "") {
    companion object {
        /**
         * A loading resource keeps its data, has no error and an empty errorCode.
         */
        fun <T> loading(data: T) = Resource(Status.LOADING, data, null)
    }
}
