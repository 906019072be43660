/*
 * Sends fire-and-forget HTTP requests for the stream session and reports each result as a
 * PlayerNetworkEvent in mNetworkEvent. Both public methods go through send and differ only in the
 * HTTP method: GET for keep-alive, DELETE for tear-down.
 */
package com.fpt.fpttv.player

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Talks to the stream session behind the played source (the manifest URL after redirects): a
 * keep-alive request while playback is held, a tear-down request when the source goes away. Each
 * answer is posted to mNetworkEvent, which AppPlayer2 hands to its PlayerNetworkListener.
 */
class PlayerViewModel : ViewModel() {

    val mNetworkEvent = MutableLiveData<PlayerNetworkEvent?>()

    /**
     * One client per view model, reused for every request it sends.
     */
    private val client = OkHttpClient()

    fun sendKeepAlive(url: String) = send(url, "GET")

    fun sendTearDown(url: String) = send(url, "DELETE")

    // An empty or malformed URL means there is no session to talk to.
    private fun send(url: String, method: String) {
        // Nothing is posted for a URL that does not parse, so observers hear only of requests
        // actually sent.
        val httpUrl = url.toHttpUrlOrNull() ?: return
        val request = Request.Builder().url(httpUrl).method(method, null).build()
        // enqueue returns at once and calls back on an OkHttp thread, so the result is posted with
        // postValue instead of setValue.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mNetworkEvent.postValue(PlayerNetworkEvent(url, false, System.currentTimeMillis()))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once its status has been read. A 404 or 500 posts
                // isSuccess false, the same as a network failure.
                response.use {
                    mNetworkEvent.postValue(PlayerNetworkEvent(url, it.isSuccessful, System.currentTimeMillis()))
                }
            }
        })
    }
}
