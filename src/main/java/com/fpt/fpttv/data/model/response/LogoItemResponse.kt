/*
 * Describes a logo entry parsed by Gson from JSON keys such as "logo_url" and "x", and lets it
 * travel between Android components as a Parcelable. Writing and reading walk the seven fields in
 * one fixed order, so a change to either side must be mirrored in the other.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LogoItemResponse(
  @SerializedName("priority")
  var priority: String?,
  @SerializedName("show_logo")
  var showLogo: String?,
  @SerializedName("logo_url")
  var logoUrl: String?,
  @SerializedName("logo_urls")
  var logoUrls: List<String>?,
  @SerializedName("logo_notify")
  var logoNotify: String?,
  @SerializedName("x")
  var x: String?,
  @SerializedName("y")
  var y: String?

) : Parcelable {
  /**
   * No-argument form fills every string with "" and the list with an empty list instead of nulls.
   */
  constructor() : this("", "", "", emptyList(), "", "", "")

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(priority)
    parcel.writeString(showLogo)
    parcel.writeString(logoUrl)
    // Written as a string list so that createStringArrayList can rebuild it; a null list comes
    // back as null.
    parcel.writeStringList(logoUrls)
    parcel.writeString(logoNotify)
    parcel.writeString(x)
    parcel.writeString(y)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LogoItemResponse> {
    override fun createFromParcel(parcel: Parcel): LogoItemResponse {
      // Arguments are read positionally in exactly the order writeToParcel wrote them.
      return LogoItemResponse(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<LogoItemResponse?> {
      return arrayOfNulls(size)
    }
  }
}
