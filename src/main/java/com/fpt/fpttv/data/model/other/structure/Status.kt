package com.fpt.fpttv.data.model.other.structure

enum class Status {
    START,
    SUCCESS,
    ERROR,
    LOADING,
    RESET;

    /**
     * mode is mutable and belongs to the single enum constant, so every user shares it.
     */
    var mode = ""
}
