package com.fpt.fpttv.data.model.other.structure

enum class Status {
    START,
    SUCCESS,
    ERROR,
    LOADING,
    RESET,
    // Steps of longer tasks: a network check or a send in progress, finished or cancelled; a
    // deletion pending; a detail reload completed or refreshing.
    PROGRESS,
    DONE,
    CANCEL,
    PENDING,
    COMPLETE,
    REFRESH;

    /**
     * mode is mutable and belongs to the single enum constant, so every user shares it.
     */
    var mode = ""
}
