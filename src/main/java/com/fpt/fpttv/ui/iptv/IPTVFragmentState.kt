/*
 * Loading and error states, each carrying a mutable message text.
 */
package com.fpt.fpttv.ui.iptv

enum class IPTVFragmentState {
    SHOW_LOADING,
    HIDE_LOADING,
    ERROR,
    ERROR_DIALOG,
    ;
    /**
     * Each constant is a singleton, so a set message is shared everywhere.
     */
    var message: String = ""
}
