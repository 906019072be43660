/*
 * Posts a LogObject to the relative path topics/ott/, with the Content-Type header supplied by the
 * caller for each call.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.entity.LogObject
import com.fpt.fpttv.data.model.response.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface LogService {
    @POST("topics/ott/")
    suspend fun postLog(
            @Header("Content-Type") content_type: String,
            @Body inputData: LogObject
    ): Response<Any>
}
