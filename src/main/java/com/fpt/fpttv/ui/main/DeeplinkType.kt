/*
 * Deeplink kinds whose singleton constants hold mutable id and value fields.
 */
package com.fpt.fpttv.ui.main

enum class DeeplinkType() {
    MOVIES, KID, ENTERTAINMENT, LIVE, IPTV, EPG, D2G, SPORT, SEARCH, NOTIFICATION, LISTNOTIFICATION;
    var id = ""
    var firstValue = ""
    var secondValue = ""
}
