/*
 * Turns a player error into a log record and then forwards it to the player listener. The event
 * data is round-tripped through JSON into a BitmovinError to read its header, response code and
 * detail message. Any exception while building or sending the log is printed and swallowed, so
 * forwarding still happens.
 */
package com.fpt.fpttv.player

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.data.api.API
import com.google.gson.Gson

class ErrorListener(private val provider: ErrorListenerProvider) : OnErrorListener {
    override fun onError(event: ErrorEvent) {
        try {
            provider.player.TAG
            Gson().toJson(event.data)
            val error = API.gson.fromJson(API.gson.toJson(event.data), BitmovinError::class.java)
            LogCenter.createLog().apply {
                appName = "ERROR"
                logId = "1"
                appId = "0"
                screen = "Player Error"
                this.event = "ERROR"
                method = API.gson.toJson(error.header)
                // Example: code 1400 with response 404 gives "200_1400_404"; without a response
                // code it gives "200_1400".
                itemId = "200_" + event.code + if (error.responseCode != null) "_" + error.responseCode else ""
                itemName = event.message + "\n" + error.detailMessage + "\n" + provider.player.redirectUrl
                BaseDaggerActivity_MembersInjector.sendLog(this)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        provider.player.playerListener?.onError(event)
    }
}
