/*
 * Builds the app's Retrofit service instances on two OkHttp stacks and reacts to their failures.
 * The main stack adds auth and device headers to every call, reports failed statuses and timeouts
 * through sendLogError, and on a 403 reads the server's JSON code to either open profile picking
 * or sign the user out. The log stack only adds client headers and serves LogService. Object
 * properties initialize top to bottom on first access, so gson and the interceptors must stay
 * above the clients that use them, and the clients above the services.
 */
package com.fpt.fpttv.data.api

import com.fpt.fpttv.auth.AuthenticationManager
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.sendLog
import com.fpt.fpttv.classes.exception.NetworkTimeoutException
import com.fpt.fpttv.classes.log.LogCenter
import com.fpt.fpttv.classes.util.AppConfig
import com.fpt.fpttv.data.service.AccountService
import com.fpt.fpttv.data.service.AdsService
import com.fpt.fpttv.data.service.AppService
import com.fpt.fpttv.data.service.AuthenticationService
import com.fpt.fpttv.data.service.EventService
import com.fpt.fpttv.data.service.GeneralService
import com.fpt.fpttv.data.service.HomeService
import com.fpt.fpttv.data.service.IPTVService
import com.fpt.fpttv.data.service.LiveChatService
import com.fpt.fpttv.data.service.LogService
import com.fpt.fpttv.data.service.NotificationService
import com.fpt.fpttv.data.service.OTPService
import com.fpt.fpttv.data.service.SportService
import com.fpt.fpttv.data.service.SurveyService
import com.fpt.fpttv.data.service.VODService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object API {

    // The addresses come from ServerSettings (they were read from a native library).
    fun getBaseUrl(type: Byte): String = ServerSettings.baseUrl
    val baseUrl: String
        get() = getBaseUrl(0)
    fun getBaseLogUrl(isDevOrStaging: Boolean): String = ServerSettings.logUrl

    val gson: Gson = GsonBuilder().apply {
        disableHtmlEscaping()
    }.create()

    /**
     * Runs on every call of the main client: it rebuilds the request with headers, sends it, logs
     * failures, and turns a 403 into a session decision through handleResponse.
     */
    private val authenticInterceptor: Interceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .apply {
                val token = "${AuthenticationManager.TOKEN}"
                addHeader("Authorization", "Bearer $token")
                addHeader("device-id", AppConfig.INSTANCE.deviceId)
                addHeader("profile-id", AppConfig.INSTANCE.profileId)
                addHeader("x-device-type", "1")
                addHeader("x-client-version", "1.2.43")
            }.build()
        // Copies the outgoing body into a scratch buffer so it can be attached to error logs; a
        // request without a body gives an empty string.
        val requestBody: String = Buffer().also { buffer -> request.body?.writeTo(buffer) }.clone().readUtf8()
        // Strips the configured base address for logging, so a URL on another host is kept whole.
        val path = request.url.toString().replace(baseUrl, "")

        try {
            val response = chain.proceed(request)
            val message = response.message
            val code = response.code

            if (!response.isSuccessful) {
                // 401 responses reach AppAuthenticator before this point, and 403 is handled
                // separately because its body says whether to pick a profile or sign out.
                if (code != 403) {
                    sendLogError(code.toString(), message, requestBody, path)
                } else {
                    val source = response.body?.source()
                    // Reading from a clone of the fully buffered source leaves the original body
                    // unread, so Retrofit can still convert it for the caller.
                    source?.request(Long.MAX_VALUE) // Buffer the entire body.
                    val responseBody: String? = source?.buffer?.clone()?.readUtf8()
                    handleResponse(requestBody, responseBody ?: "", message, path)
                }
            }
            // Verbose API logging switch, off in this build
            if ("N" == "S") {
                logApi(request, response)
            }
            return@Interceptor response
        } catch (e: SocketTimeoutException) {
            // A timeout is logged as status 408 and surfaces to callers as NetworkTimeoutException
            // instead of the socket exception.
            sendLogError("408", e.message ?: "Request Timeout", requestBody, path)
            throw NetworkTimeoutException()
        } catch (e: Exception) {
            // Any other failure is printed and rethrown unchanged.
            e.printStackTrace()
            throw e
        }
    }


    /**
     * Used only by the log client: it adds client id and a numeric version, and sends no token or
     * device headers.
     */
    private val clientInterceptor: Interceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .apply {
                addHeader("x-client-id", "1")
                addHeader("x-client-version", 12430.toString())
            }.build()

        chain.proceed(request)
    }

    /**
     * Built with Authenticator.NONE, so a 401 from the log server is returned as is and not
     * retried.
     */
    private val logClient = makeClient(makeHttpClient(
            clientInterceptor,
            Authenticator.NONE), true)


    private val authenticClient = makeClient(makeHttpClient(
            authenticInterceptor,
            AppAuthenticator()), false)


    val homeService: HomeService = authenticClient.create(HomeService::class.java)
    val generalService: GeneralService = authenticClient.create(GeneralService::class.java)
    val vodService: VODService = authenticClient.create(VODService::class.java)
    val eventService: EventService = authenticClient.create(EventService::class.java)
    val sportService: SportService = authenticClient.create(SportService::class.java)
    val iptvService: IPTVService = authenticClient.create(IPTVService::class.java)
    val accountService: AccountService = authenticClient.create(AccountService::class.java)
    val notificationService: NotificationService = authenticClient.create(NotificationService::class.java)
    /**
     * LogService is the only service built on the log client; all the others share the
     * authenticated client and its base URL.
     */
    val logService: LogService = logClient.create(LogService::class.java)
    val appService: AppService = authenticClient.create(AppService::class.java)
    val authenticationService: AuthenticationService = authenticClient.create(AuthenticationService::class.java)
    val otpService: OTPService = authenticClient.create(OTPService::class.java)
    val adsService: AdsService = authenticClient.create(AdsService::class.java)
    val surveyService: SurveyService = authenticClient.create(SurveyService::class.java)
    val liveChatService: LiveChatService = authenticClient.create(LiveChatService::class.java)

    /**
     * Only the connect timeout is set here; the passed interceptor is added after the optional
     * logging interceptor, so it runs after that one.
     */
    fun makeHttpClient(commonInterceptor: Interceptor?, authenticator: Authenticator): OkHttpClient {

        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .authenticator(authenticator)

        // loggin interceptor
        if ("N" == "S") {
            builder.addInterceptor(HttpLoggingInterceptor()
                    .apply { level = HttpLoggingInterceptor.Level.BODY })
        }

        // custom interceptor
        if (null != commonInterceptor) {
            builder.addInterceptor(commonInterceptor)
        }

        return builder.build()
    }

    /**
     * The log client gets the log server address and the other client gets the main address; both
     * use the shared gson for conversion.
     */
    fun makeClient(httpClient: OkHttpClient, isLogClient: Boolean): Retrofit {
        return Retrofit.Builder()
            .client(httpClient)
            .apply {
                if (isLogClient) {
                    // Both comparisons are between literals, so the flavor is false, and
                    // getBaseLogUrl ignores its argument anyway.
                    var flavor =  if ("PRODUCT" == "DEV" ||
                            "PRODUCT" == "STAGING"){
                        true
                    }
                    else false
                    baseUrl(getBaseLogUrl(flavor))
                }
                else baseUrl(getBaseUrl(0))
            }
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Any status 403 passes through here: the error is logged first, then JSON code 140 opens
     * profile picking and every other code signs out.
     */
    private fun handleResponse(requestBody: String, responseBody: String, message: String, path: String) {
        try {
            val jsonObject = JSONObject(responseBody)
            // A body that is not JSON or lacks "code" throws, and the catch below signs out with
            // an empty message.
            val code = jsonObject.getInt("code")
            val responseMessage = jsonObject.getString("message") ?: message

            sendLogError("403", responseMessage, requestBody, path)

            when (code) {
                140 -> {
                    AppApplication.INSTANCE.pickProfile(responseMessage, "")
                }
                132, 133, 134 -> {
                    AuthenticationManager.INSTANCE.signOut(true, responseMessage)
                }
                else -> {
                    AuthenticationManager.INSTANCE.signOut(true, responseMessage)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()

            AuthenticationManager.INSTANCE.signOut(true, "")
        }
    }

    /**
     * Splits the response body into slices of 500 characters: a 1200-character body gives
     * lastChunk 2 and slices 0–500, 500–1000 and 1000–1200, while a body of exactly 1000
     * characters ends with an empty third slice.
     */
    private fun logApi(request: Request, response: Response) {
        if ("N" == "S") {
            try {
                val source = response.body?.source()
                source?.request(Long.MAX_VALUE) // Buffer the entire body.
                val body: String? = source?.buffer?.clone()?.readUtf8()
                if (body != null) {
                    // The body is emitted in chunks of 500 characters
                    val lastChunk = body.length / 500
                    for (i in 0..lastChunk) {
                        val end = minOf((i + 1) * 500, body.length)
                        val line = "||" + request.url.toUri() + " ||" + response.code + " ||" + body.substring(i * 500, end)
                    }
                } else {
                    val line = "||" + request.url.toUri() + " ||" + response.code + " ||" + body
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fields are filled from the call sites: itemId gets the HTTP status, screen gets the message,
     * method gets the request body and path gets the stripped URL.
     */
    fun sendLogError(itemId: String, screen: String, method: String, path: String) {
        // Both comparisons are between literals and are true, so a log record is built and sent on
        // every call.
        if ("PRODUCT" != "DEV" &&
                "PRODUCT" != "STAGING")LogCenter.createLog().apply {
            logId = "39"
            appName = "ERROR"
            appId = "0"
            event = "Error"
            this.itemId = itemId
            this.screen = screen
            this.method = method
            this.path = path
        }.also {
            it.sendLog()
        }
    }

}
