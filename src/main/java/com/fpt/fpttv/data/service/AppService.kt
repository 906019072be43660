/*
 * Declares Retrofit suspend calls for app-wide needs: the update check, the IP lookup, welcome
 * init, remote configuration, the activation URL and uploads of network and speed check results.
 * Each call is independent. Version and language fill the path where they are declared, and every
 * result except the IP lookup arrives in the shared Response wrapper.
 */
package com.fpt.fpttv.data.service

import com.fpt.fpttv.data.model.request.NetworkCheckRequest
import com.fpt.fpttv.data.model.response.AppConfigResponse
import com.fpt.fpttv.data.model.response.AppUpdate
import com.fpt.fpttv.data.model.response.FplayActivationUrl
import com.fpt.fpttv.data.model.response.Response
import com.fpt.fpttv.data.model.response.WelcomeInitResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AppService {

    /**
     * Takes no version or language, so the URL is always the fixed app/version under the base URL.
     */
    @GET("app/version")
    suspend fun checkUpdate() : Response<AppUpdate>

    /**
     * The IP lookup, on the same server as the other calls. The result is not wrapped in the
     * common Response type.
     */
    @GET("api/v1/my_ip")
    suspend fun getIpWan(
        @Query("token") token: String,
        @Query("code") code: String
    ): com.fpt.fpttv.data.model.response.IpWanResponse

    /**
     * Sits under the public prefix, the same prefix as the login routes in AuthenticationService.
     */
    @GET("public/account/v{version}/{language}/Account/get_init")
    suspend fun getWelcomeInit(
        @Path("version") version: String,
        @Path("language") language: String,
    ): Response<WelcomeInitResponse>

    /**
     * Posts a NetworkCheckRequest to the tracking log. sendSpeedCheckResult posts the same model
     * type to a different log path, so one request type serves both reports.
     */
    @POST("log/v{version}/{language}/network/tracking_foxy")
    suspend fun sendNetworkCheckResult(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body result: com.fpt.fpttv.data.model.request.NetworkCheckRequest
    ): com.fpt.fpttv.data.model.response.Response<Any>

    /**
     * Because of the leading slash, this path is resolved from the host root and not under the
     * base URL path; user_id goes into the query string.
     */
    @GET("/account/v{version}/{language}/ConfigApp/remind_fptplay")
    suspend fun getRemindMigrate(
        @Path("version") version: String,
        @Path("language") language: String,
        @Query("user_id") userId:String,
    ): com.fpt.fpttv.data.model.response.Response<Any>

    @GET("content/v{version}/{language}/ConfigApp/config_app_foxy")
    suspend fun getAppConfig(
        @Path("version") version: String,
        @Path("language") language: String,
    ): com.fpt.fpttv.data.model.response.Response<AppConfigResponse>

    @GET("/content/v{version}/{language}/ConfigApp/fplay_activation_url")
    suspend fun getFplayActivationUrl(
        @Path("version") version: String,
        @Path("language") language: String,
    ): com.fpt.fpttv.data.model.response.Response<FplayActivationUrl>
    @POST("log/v{version}/{language}/network/speed_download_foxy")
    suspend fun sendSpeedCheckResult(
        @Path("version") version: String,
        @Path("language") language: String,
        @Body result: NetworkCheckRequest
    ): com.fpt.fpttv.data.model.response.Response<Any>
}
