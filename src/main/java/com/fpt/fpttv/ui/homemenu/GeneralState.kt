/*
 * Four UI states whose mutable payload fields are shared by every user of each constant.
 */
package com.fpt.fpttv.ui.homemenu

enum class GeneralState {
    NAVIGATE,
    SHOW_LOADING,
    HIDE_LOADING,
    ERROR;

    /**
     * Enum constants are singletons, so writes persist until overwritten.
     */
    var message: String = ""
    var navigateId: Int = 0
    var data: Any? = null
}
