/*
 * Wraps the nullable resetCode returned for a password-reset one-time code, so it can be parsed by
 * Gson and passed as a Parcelable.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OTPResetPasswordResponse(
    @SerializedName("resetCode")
    val resetCode: String?) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The only field, so the parcel holds a single string, which may be null.
    parcel.writeString(resetCode)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<OTPResetPasswordResponse> {
    override fun createFromParcel(parcel: Parcel): OTPResetPasswordResponse {
      return OTPResetPasswordResponse(
          parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<OTPResetPasswordResponse?> {
      return arrayOfNulls(size)
    }
  }
}
