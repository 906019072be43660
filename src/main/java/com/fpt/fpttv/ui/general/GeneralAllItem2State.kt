/*
 * Loading and error states, where ERROR carries its message in a mutable field.
 */
package com.fpt.fpttv.ui.general

enum class GeneralAllItem2State {
    SHOW_LOADING,
    HIDE_LOADING,
    ERROR;
    var message: String = ""
}
