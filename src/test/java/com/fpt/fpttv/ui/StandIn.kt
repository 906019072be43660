package com.fpt.fpttv.ui

import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/**
 * The backend stand-in for tests that drive the app's own view models: started once, and named
 * in the app's settings (app.server.baseUrl) unless a running one is named there already.
 */
object StandIn {
    fun ensure(): String {
        System.getProperty("app.server.baseUrl")?.let { if (reachable(it)) return it }
        stub.server.Main.start(0)
        return stub.server.Main.baseUrl().also { System.setProperty("app.server.baseUrl", it) }
    }

    private fun reachable(baseUrl: String) = try {
        val url = URL(baseUrl)
        Socket().use { it.connect(InetSocketAddress(url.host, url.port), 500) }
        true
    } catch (e: java.io.IOException) {
        false
    }
}
