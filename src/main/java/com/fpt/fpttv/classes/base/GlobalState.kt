/*
 * Loading and error states; each constant's message is shared mutable state.
 */
package com.fpt.fpttv.classes.base

enum class GlobalState{
    SHOW_LOADING, HIDE_LOADING, ERROR;
    var message : String = ""
}
