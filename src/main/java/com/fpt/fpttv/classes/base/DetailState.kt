/*
 * Detail screen states whose constants carry shared, mutable navigation id, data and message.
 */
package com.fpt.fpttv.classes.base

enum class DetailState {
    NAVIGATE, SHOW_LOADING, HIDE_LOADING, ERROR;

    var navigateId = 0
    var data: Any? = null
    var message : String = ""
}
