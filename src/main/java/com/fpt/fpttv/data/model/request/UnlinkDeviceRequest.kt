/*
 * Carries the id of the device to unlink, sent by Gson under the key removeDeviceId.
 */
package com.fpt.fpttv.data.model.request

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UnlinkDeviceRequest(
    @SerializedName("removeDeviceId")
    val removeDeviceId: String
) : Parcelable
