// Stand-in for the video player SDK (not served here): the app's hook that may replace an HTTP
// response of the given request type before the player reads it; a null future, or a future that
// gives null, keeps the response as it came.
package com.bitmovin.player.config.network

import java.util.concurrent.Future

interface PreprocessHttpResponseCallback {
    fun preprocessHttpResponse(type: HttpRequestType, response: HttpResponse): Future<HttpResponse>?
}
