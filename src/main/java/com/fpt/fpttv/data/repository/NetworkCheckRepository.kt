/*
 * Holds the shared state and the step logic for the network and speed checks. checkNetwork and
 * checkSpeed hand blocks to liveData builders, and those blocks run step coroutines that call
 * getGatewayInfo, pingAPI and downloadFile2 here. Each step stores its data in
 * networkCheckRequest. sendNetworkCheckResult and sendSpeedCheckResult then post that same object,
 * so they must run after a check has filled it. Download calls are kept in downloadTask so that a
 * new download or stopDownload can cancel the one in flight.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.FileDownloadUtil
import com.fpt.fpttv.classes.util.NetworkUtil
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.api.ServerSettings
import com.fpt.fpttv.data.model.entity.networkcheck.NetworkCheckStatus
import com.fpt.fpttv.data.model.entity.networkcheck.NetworkCheckStepStatus
import com.fpt.fpttv.data.model.entity.networkcheck.SystemPingResult
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.request.DefaultGateway
import com.fpt.fpttv.data.model.request.DownloadResult
import com.fpt.fpttv.data.model.request.NetworkCheckRequest
import com.fpt.fpttv.data.model.request.PingResult
import com.fpt.fpttv.player.util.StringUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import okhttp3.Call
import java.io.BufferedReader
import java.io.InputStreamReader
import vn.belvelin.truyenhinh.foxy.R

class NetworkCheckRepository {
    fun getK(): String = ServerSettings.signKey

    val networkCheckJob = Job()
    val speedCheckJob = Job()
    /**
     * This object is reset at the start of each check and read by the send coroutines, so
     * replacing it changes what the next send posts.
     */
    var networkCheckRequest = NetworkCheckRequest()

    /**
     * Passed as progress with the log-only emissions from ping, unlike the 0 to 1 fractions of
     * real steps.
     */
    val PROGRESS_KEEP = -1f
    val TOTAL_STEPS = 4
    /**
     * 1 / 4 = 0.25, the share of the progress bar taken by one step.
     */
    val STEP = 1f / TOTAL_STEPS
    val SIZE_1_MB = 1024 * 1024

    /**
     * FileDownloadUtil adds the active Call here, and stopDownload synchronizes on this list while
     * it cancels.
     */
    var downloadTask = arrayListOf<Call>()

    /**
     * Starts the download, then polls every 200 ms until a callback sets end, emitting scaled
     * progress; afterwards it records timing and a DownloadResult. Progress is curProgress * STEP
     * + baseProgress, so a half-done download with base 0 shows 0.125.
     */
    suspend fun downloadFile2(scope: LiveDataScope<Resource<NetworkCheckStatus>>, baseProgress: Float): NetworkCheckStepStatus {
        // Cancels any download left from an earlier run before this one starts.
        stopDownload()

        val url = AppApplication.appViewModel.speedTestUrl

        var end = false
        var curProgress = 0f
        var isSuccess = true
        var fileSize: Long = 0
        var httpCode = ""
        var errMsg = ""
        var contentLength = "0"
        var contentType = ""

        val startTime = System.currentTimeMillis()

        // The download runs in the background; its calls are tracked in downloadTask so stopDownload can cancel them
        FileDownloadUtil.downloadFile(url, { responseHttp, responseLength, responseFileType ->
            httpCode = responseHttp
            contentLength = responseLength
            contentType = responseFileType
        }, { size, progress, isEnd, isFailed, errorMsg ->
            fileSize = size
            curProgress = progress

            if (isFailed) {
                isSuccess = false
                errMsg = errorMsg
                end = true
            }

            if (isEnd) {
                end = true
            }
        }, downloadTask)

        // If the callbacks have already reported the end or a failure, polling is skipped.
        if (end == false) {
            delay(200)
            while (true) {
                // No progress item is sent until the download reports a nonzero fraction.
                if (curProgress != 0f) {
                    scope.emit(Resource.progress(NetworkCheckStatus("", NetworkCheckStepStatus(true), curProgress * STEP + baseProgress)))
                }
                if (end) {
                    break
                }
                delay(200)
            }
        }

        val duration = System.currentTimeMillis() - startTime
        // Bytes divided by milliseconds gives roughly kilobytes per second: 5,000,000 bytes in
        // 2,000 ms gives 2500, stored as "2500 KB/s".
        val speed = fileSize / duration
        val avgSpeed = fileSize / SIZE_1_MB

        networkCheckRequest.downloadResult = DownloadResult(url, duration.toInt(), "$speed KB/s", httpCode, contentType, contentLength.toInt())

        return NetworkCheckStepStatus(isSuccess, "Status-code: $httpCode\nResponse-Time: $duration ms\nContent-Type: $contentType\nContent-Length: $contentLength")
    }

    /**
     * Requests the public address info, sending the current time together with its hash under
     * getK(), and formats ISP, region, city, country and IP. On failure the exception message
     * replaces that text and the gateway stays null. The response time is appended in both cases.
     */
    suspend fun getGatewayInfo(): NetworkCheckStepStatus {
        var output = ""
        var gateway: DefaultGateway? = null
        var randomKey = System.currentTimeMillis().toString()
        var startTime = System.currentTimeMillis()
        try {
            BaseDaggerActivity_MembersInjector.toEntity(API.appService.getIpWan(NetworkUtil.getHashSHA512(randomKey, getK()), randomKey)).let {
                gateway = DefaultGateway(it.realIp, it.isp, it.city, it.country)
                output = BaseDaggerActivity_MembersInjector.getString(R.string.network_check_default_gateway) + ":\nISP: ${it.isp}\nRegion: ${it.region}\nCity: ${it.city}\nCountry: ${it.country}\nIP: ${it.realIp}\n"
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            output = e.message ?: "Unknown error"
        }
        val duration = System.currentTimeMillis() - startTime
        networkCheckRequest.defaultGateway = gateway
        return NetworkCheckStepStatus(isSuccess = true, output + "Response-time: $duration ms\n")
    }

    /**
     * Runs the system ping binary with five echo requests and emits a header, then each output
     * line as it is read, or the error message, all with PROGRESS_KEEP. The first line that
     * matches StringUtil.ipRegex gives the IP, and the output lines are returned joined without
     * separators.
     */
    suspend fun ping(host: String, logHead: String, scope: LiveDataScope<Resource<NetworkCheckStatus>>): SystemPingResult {
        var result = true
        var output = StringBuilder()
        var ip = ""
        scope.emit(Resource.progress(NetworkCheckStatus("", NetworkCheckStepStatus(true, logHead + ":"), PROGRESS_KEEP)))
        try {
            val runtime = Runtime.getRuntime()
            val ipProcess = runtime.exec("/system/bin/ping -c 5 ${host.replace("https://", "").replace("/", "")}")

            val inputStream = BufferedReader(InputStreamReader(ipProcess.inputStream))
            while (true) {
                val command = inputStream.readLine() ?: break
                if (ip.isEmpty()) {
                    ip = StringUtil.ipRegex.find(command)?.value ?: ""
                }
                output.append(command)
                // Everything up to and including the last "time=" is shown as "Response-Time: "
                scope.emit(Resource.progress(NetworkCheckStatus("", NetworkCheckStepStatus(true, command.lastIndexOf("time=").let { index -> if (index == -1) null else command.replaceRange(0..index + 4, "Response-Time: ") }), PROGRESS_KEEP)))
                delay(200)
            }
        } catch (e: Throwable) {
            result = false
            e.printStackTrace()
            scope.emit(Resource.progress(NetworkCheckStatus("", NetworkCheckStepStatus(true, e.message ?: "Unknown error"), PROGRESS_KEEP)))
        }
        return SystemPingResult(result, ip, output.toString())
    }

    /**
     * Pings the API base URL and records its IP and result in networkCheckRequest. It returns only
     * the success flag with empty text, because the ping lines were already emitted.
     */
    suspend fun pingAPI(scope: LiveDataScope<Resource<NetworkCheckStatus>>): NetworkCheckStepStatus {
        return ping(API.baseUrl, BaseDaggerActivity_MembersInjector.getString(R.string.network_check_internet_speed), scope).let {
            networkCheckRequest.pingAPI = PingResult(it.ip, it.result)
            NetworkCheckStepStatus(it.isSuccess, "")
        }
    }

    // Blocks for liveData(context, block): the steps run in CheckNetworkCoroutine,
    // CheckSpeedCoroutine and the two send coroutines.
    fun checkNetwork(): suspend LiveDataScope<Resource<NetworkCheckStatus>>.() -> Unit =
        { CheckNetworkCoroutine(this@NetworkCheckRepository).execute(this) }

    fun checkSpeed(): suspend LiveDataScope<Resource<NetworkCheckStatus>>.() -> Unit =
        { CheckSpeedCoroutine(this@NetworkCheckRepository).execute(this) }

    fun sendNetworkCheckResult(): suspend LiveDataScope<Resource<Any>>.() -> Unit =
        { SendNetworkCheckResultCoroutine(this@NetworkCheckRepository).execute(this) }

    fun sendSpeedCheckResult(): suspend LiveDataScope<Resource<Any>>.() -> Unit =
        { SendSpeedCheckResultCoroutine(this@NetworkCheckRepository).execute(this) }

    fun stopDownload() {
        synchronized(downloadTask) {
            // Cancels the first tracked call and empties the list; an empty list is left
            // untouched.
            if (!downloadTask.isEmpty()) {
                downloadTask[0].cancel()
                downloadTask.clear()
            }
        }
    }
}
