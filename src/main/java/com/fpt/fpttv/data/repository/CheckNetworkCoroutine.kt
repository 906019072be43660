/*
 * Runs the four-step network diagnosis and streams it into a LiveData scope as Resource values:
 * START, one progress item per step, then DONE. The steps are nested so that each emission can
 * pair the result of the step just finished with the title of the next one. Local IP and DNS are
 * read from the Wi-Fi DHCP info, while the public gateway and ping steps are delegated to the
 * repository. Each result is also written into the repository's shared networkCheckRequest, which
 * is reset first so a later send reports only this run.
 */
package com.fpt.fpttv.data.repository

import androidx.lifecycle.LiveDataScope
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.util.NetworkUtil
import com.fpt.fpttv.data.model.entity.networkcheck.NetworkCheckStatus
import com.fpt.fpttv.data.model.entity.networkcheck.NetworkCheckStepStatus
import com.fpt.fpttv.data.model.other.structure.Resource
import com.fpt.fpttv.data.model.other.structure.Status
import com.fpt.fpttv.data.model.request.LocalDNS
import com.fpt.fpttv.data.model.request.LocalIP
import java.util.concurrent.atomic.AtomicBoolean
import vn.belvelin.truyenhinh.foxy.R

class CheckNetworkCoroutine(private val repository: NetworkCheckRepository) {
    suspend fun execute(scope: LiveDataScope<Resource<NetworkCheckStatus>>) {
        repository.networkCheckRequest.reset()
        scope.emit(Resource(Status.START, null, null, ""))
        // This first progress item has only a title, announcing the local IP step before any work
        // is done.
        scope.emit(Resource.progress(NetworkCheckStatus(BaseDaggerActivity_MembersInjector.getString(R.string.network_check_local_ip))))
        // Each emitted step carries the title of the step that follows it
        BaseDaggerActivity_MembersInjector.getString(R.string.network_check_dns_info).let {
            // A failed read doesn't stop the check: the exception message takes the place of the
            // address and the step is marked as failed.
            val localIpResult = runCatching { BaseDaggerActivity_MembersInjector.toAddress(NetworkUtil.getWifiManager().dhcpInfo.ipAddress) }
            var localIp = localIpResult.getOrDefault("")
            var isLocalIpSuccess = true
            localIpResult.exceptionOrNull()?.let { e ->
                localIp = e.message ?: "Unknown error"
                isLocalIpSuccess = false
            }
            repository.networkCheckRequest.localIP = LocalIP(localIp)
            // STEP is a quarter, so this step reports 0.25 progress, DNS 0.5, the gateway 0.75 and
            // the ping 1.0.
            scope.emit(Resource.progress(NetworkCheckStatus(it, NetworkCheckStepStatus(isLocalIpSuccess, BaseDaggerActivity_MembersInjector.getString(R.string.network_check_local_ip) + ":\n" + localIp + "\n"), repository.STEP * 1)))
            BaseDaggerActivity_MembersInjector.getString(R.string.network_check_default_gateway).let { nt ->
                val isDnsSuccess = AtomicBoolean(true)
                // DNS1 and DNS2 are read separately, so a failure in one still records the other,
                // with the error text put in the failed slot.
                val dns1Result = runCatching { BaseDaggerActivity_MembersInjector.toAddress(NetworkUtil.getWifiManager().dhcpInfo.dns1) }
                var dns1 = dns1Result.getOrDefault("")
                dns1Result.exceptionOrNull()?.let { e ->
                    dns1 = e.message ?: "Unknown error"
                    isDnsSuccess.compareAndSet(true, false)
                }
                val dns2Result = runCatching { BaseDaggerActivity_MembersInjector.toAddress(NetworkUtil.getWifiManager().dhcpInfo.dns2) }
                var dns2 = dns2Result.getOrDefault("")
                dns2Result.exceptionOrNull()?.let { e ->
                    dns2 = e.message ?: "Unknown error"
                    isDnsSuccess.compareAndSet(true, false)
                }
                repository.networkCheckRequest.localDNS = LocalDNS(dns1, dns2)
                scope.emit(Resource.progress(NetworkCheckStatus(nt, NetworkCheckStepStatus(true, BaseDaggerActivity_MembersInjector.getString(R.string.network_check_dns_info) + ":\nDNS1: " + dns1 + "\nDNS2: " + dns2 + "\n"), repository.STEP * 2)))
                BaseDaggerActivity_MembersInjector.getString(R.string.network_check_internet_speed).apply {
                    scope.emit(Resource.progress(NetworkCheckStatus(this, repository.getGatewayInfo(), repository.STEP * 3)))
                    // pingAPI emits its own log lines while it runs; this final item has an empty
                    // title because no step follows it.
                    scope.emit(Resource.progress(NetworkCheckStatus("", repository.pingAPI(scope), repository.STEP * 4)))
                }
            }
        }
        scope.emit(Resource(Status.DONE, null, null, ""))
    }
}
