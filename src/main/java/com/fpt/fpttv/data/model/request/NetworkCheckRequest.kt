/*
 * Holds one network diagnostic report for Gson to turn into JSON: local IP, DNS, default gateway,
 * ping results for a CDN and an API host, and a download test, together with account, customer,
 * profile and device identifiers. The four identifiers are filled from AppConfig when an instance
 * is built, and reset fills them again while clearing the six results, so one object can be reused
 * across checks. writeToParcel and the CREATOR's createFromParcel must agree on order: six flagged
 * nested objects first, then four strings.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.classes.util.AppConfig
import com.google.gson.annotations.SerializedName

/**
 * Default arguments are evaluated at each construction, so the identifiers match AppConfig at that
 * moment; the customer ID becomes an empty string when the preference lookup returns null.
 */
data class NetworkCheckRequest(
    @SerializedName("local_ip")
    var localIP: LocalIP? = null,
    @SerializedName("dns")
    var localDNS: LocalDNS? = null,
    @SerializedName("default_gateway")
    var defaultGateway: DefaultGateway? = null,
    @SerializedName("ping_cdn")
    var pingCDN: PingResult? = null,
    @SerializedName("ping_api")
    var pingAPI: PingResult? = null,
    @SerializedName("test_download")
    var downloadResult: DownloadResult? = null,
    @SerializedName("account_id")
    var accountId: String = AppConfig.INSTANCE.accountId,
    @SerializedName("customer_id")
    var customerId: String = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_CUSTOMER_ID", "") ?: "",
    @SerializedName("profile_id")
    var profileId: String = AppConfig.INSTANCE.profileId,
    @SerializedName("device_id")
    var deviceId: String = AppConfig.INSTANCE.deviceId
) : Parcelable {
    /**
     * Clears the measured results and reloads the identifiers, so a reused request does not carry
     * results from a previous check or identifiers that AppConfig has since changed.
     */
    fun reset() {
        localIP = null
        localDNS = null
        defaultGateway = null
        pingCDN = null
        pingAPI = null
        downloadResult = null
        accountId = AppConfig.INSTANCE.accountId
        customerId = AppConfig.INSTANCE.sharedPreferences.getString("vn.belvelin.truyenhinh.foxy_CUSTOMER_ID", "") ?: ""
        profileId = AppConfig.INSTANCE.profileId
        deviceId = AppConfig.INSTANCE.deviceId
    }

    /**
     * Each nullable nested object is written as an int flag, 1 when present and 0 when absent,
     * followed by its own parcel data only when present; createFromParcel reads that flag first to
     * decide whether to call the nested CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (localIP != null) {
            parcel.writeInt(1)
            localIP!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (localDNS != null) {
            parcel.writeInt(1)
            localDNS!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (defaultGateway != null) {
            parcel.writeInt(1)
            defaultGateway!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (pingCDN != null) {
            parcel.writeInt(1)
            pingCDN!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (pingAPI != null) {
            parcel.writeInt(1)
            pingAPI!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (downloadResult != null) {
            parcel.writeInt(1)
            downloadResult!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The identifiers are non-null Strings, so these four slots never hold null, which is what
        // lets createFromParcel apply !! to them.
        parcel.writeString(accountId)
        parcel.writeString(customerId)
        parcel.writeString(profileId)
        parcel.writeString(deviceId)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the same ten properties that hashCode combines, so two equal requests always
     * produce equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkCheckRequest) return false

        if (localIP != other.localIP) return false
        if (localDNS != other.localDNS) return false
        if (defaultGateway != other.defaultGateway) return false
        if (pingCDN != other.pingCDN) return false
        if (pingAPI != other.pingAPI) return false
        if (downloadResult != other.downloadResult) return false
        if (accountId != other.accountId) return false
        if (customerId != other.customerId) return false
        if (profileId != other.profileId) return false
        if (deviceId != other.deviceId) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with a multiplier of 31, and a null nested object contributes 0; for
        // example, when all six results are null the result stays 0 through the first six steps
        // and then becomes accountId.hashCode().
        var result = localIP?.hashCode() ?: 0
        result = 31 * result + (localDNS?.hashCode() ?: 0)
        result = 31 * result + (defaultGateway?.hashCode() ?: 0)
        result = 31 * result + (pingCDN?.hashCode() ?: 0)
        result = 31 * result + (pingAPI?.hashCode() ?: 0)
        result = 31 * result + (downloadResult?.hashCode() ?: 0)
        result = 31 * result + accountId.hashCode()
        result = 31 * result + customerId.hashCode()
        result = 31 * result + profileId.hashCode()
        result = 31 * result + deviceId.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<NetworkCheckRequest> {
        /**
         * The two PingResult slots map by position, to pingCDN and then to pingAPI, so reordering
         * the writes would swap them without any error.
         */
        override fun createFromParcel(parcel: Parcel): NetworkCheckRequest {
            // Each nested object is preceded by a presence flag
            return NetworkCheckRequest(
                if (parcel.readInt() != 0) LocalIP.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) LocalDNS.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) DefaultGateway.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) PingResult.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) PingResult.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) DownloadResult.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Parcelable.Creator requires this method for typed arrays; every element starts as null.
         */
        override fun newArray(size: Int): Array<NetworkCheckRequest?> {
            return arrayOfNulls(size)
        }
    }
}
