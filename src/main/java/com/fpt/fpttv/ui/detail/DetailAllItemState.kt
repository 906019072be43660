/*
 * Lists detail page states, and each constant carries a mutable id, message and payload shared by
 * all users.
 */
package com.fpt.fpttv.ui.detail

enum class DetailAllItemState {
    NAVIGATE,
    SHOW_LOADING,
    HIDE_LOADING,
    ERROR;

    var navigateId: Int = 0
    var message: String = ""
    var data: Any? = null
}
