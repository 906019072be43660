/*
 * Starts the stub server on the base URL's port unless something already accepts connections
 * there, and returns that base URL as the prefix for request paths.
 */
package com.fpt.fpttv.ui

import com.fpt.fpttv.data.api.ServerSettings
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/**
 * The backend stand-in for tests that drive the app's own code: started once, on the address the
 * app's settings name (app.server.baseUrl, by default 127.0.0.1:18080), so the API client agrees
 * with it whichever test builds that client first.
 */
object StandIn {
    fun ensure(): String {
        val baseUrl = ServerSettings.baseUrl
        if (!reachable(baseUrl)) stub.server.Main.start(URL(baseUrl).port)
        return baseUrl
    }

    /**
     * Any listener counts as reachable; a refused connection or the 500 ms timeout counts as not
     * reachable.
     */
    private fun reachable(baseUrl: String) = try {
        val url = URL(baseUrl)
        Socket().use { it.connect(InetSocketAddress(url.host, url.port), 500) }
        true
    } catch (e: java.io.IOException) {
        false
    }
}
