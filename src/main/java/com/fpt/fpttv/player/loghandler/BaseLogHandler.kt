/*
 * Abstract PlayerLogHandler base that stores typed current and next info plus string context
 * fields.
 */
package com.fpt.fpttv.player.loghandler

abstract class BaseLogHandler<INFO>: PlayerLogHandler {

    var _currentInfo: INFO? = null
    var _nextInfo: INFO? = null
    var _mainMenuId: String = ""
    var _screen: String = ""
    var _itemId: String = ""
    var _url: String = ""

    /**
     * Resets only the four strings, so both INFO fields keep their values.
     */
    open fun clearInfo() {
        _mainMenuId = ""
        _screen = ""
        _itemId = ""
        _url = ""
    }
}
