/*
 * Describes one download measurement: URL, response time, average speed, HTTP response, content
 * type and length. Its Gson keys mix hyphens and underscores, and its Parcel form interleaves
 * strings and ints.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DownloadResult(
    @SerializedName("url") val url: String,
    @SerializedName("response-time")val responseTime: Int,
    @SerializedName("average_speed") val averageSpeed: String,
    @SerializedName("http_response") val httpResponse: String,
    @SerializedName("content-type") val contentType: String,
    @SerializedName("content-length") val contentLength: Int
) : Parcelable {

    /**
     * The write order is string, int, string, string, string, int, and createFromParcel reads the
     * same sequence. A new field must be added at the same position in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(responseTime)
        parcel.writeString(averageSpeed)
        parcel.writeString(httpResponse)
        parcel.writeString(contentType)
        parcel.writeInt(contentLength)
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownloadResult> {
        override fun createFromParcel(parcel: Parcel): DownloadResult {
            return DownloadResult(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DownloadResult?> {
            return arrayOfNulls(size)
        }
    }
}
