/*
 * Describes one IPTV channel as returned under snake_case JSON keys. Every scalar, including the
 * flag-like ones, is kept as a nullable String, and there is an optional list of logos. The Parcel
 * constructor and writeToParcel work as a pair: thirteen strings in declaration order, then the
 * logo list, then showLogo. The two must stay in lockstep, or every later field is read from the
 * wrong slot. equals compares all fifteen properties.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class IPTVChannel(
    @SerializedName("channelid")
    val channelId: String?,
    @SerializedName("channelno")
    val channelNo: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("is_timeshift")
    val isTimeShift: String?,
    @SerializedName("previous_date")
    val previousDate: String?,
    @SerializedName("next_date")
    val nextDate: String?,
    @SerializedName("duration_timeshift")
    val durationTimeShift: String?,
    @SerializedName("is_show_icon_timeShift")
    val isShowIconTimeShift: String?,
    @SerializedName("category_channel_id")
    val categoryChannelId: String?,
    @SerializedName("is_show_logo")
    var isShowLogo: String?,
    @SerializedName("is_peer")
    var isPeer: String?,
    @SerializedName("logos")
    val listLogo: List<LogoItemResponse>?,
    @SerializedName("show_logo_fpt")
    val showLogo: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means putting
     * its read and its write at matching positions, with the list block kept between isPeer and
     * showLogo.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // List layout: presence flag, then size, then each item
        if (parcel.readInt() != 0) {
            // size is the count written after the presence flag. Each logo is decoded directly by
            // LogoItemResponse.CREATOR, because the writer stored it without a class tag.
            val size = parcel.readInt()
            ArrayList<LogoItemResponse>(size).apply {
                repeat(size) { add(LogoItemResponse.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(channelNo)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(url)
        parcel.writeString(isTimeShift)
        parcel.writeString(previousDate)
        parcel.writeString(nextDate)
        parcel.writeString(durationTimeShift)
        parcel.writeString(isShowIconTimeShift)
        parcel.writeString(categoryChannelId)
        // isShowLogo and isPeer are var, so the values written are whatever they hold at write
        // time, which may differ from what was parsed.
        parcel.writeString(isShowLogo)
        parcel.writeString(isPeer)
        // Copying the property into a local lets the null check smart-cast it to a non-null List.
        // A list of three logos writes 1, 3 and then three logo records. A null list writes only
        // 0.
        val listLogo = listLogo
        if (listLogo != null) {
            parcel.writeInt(1)
            parcel.writeInt(listLogo.size)
            for (logo in listLogo) {
                logo.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // showLogo is written last, so the reader reaches it only after it has consumed the whole
        // logo block.
        parcel.writeString(showLogo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IPTVChannel> {
        override fun createFromParcel(parcel: Parcel): IPTVChannel {
            return IPTVChannel(parcel)
        }

        override fun newArray(size: Int): Array<IPTVChannel?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is IPTVChannel) return false

        if (channelId != other.channelId ||
            channelNo != other.channelNo ||
            title != other.title ||
            image != other.image ||
            url != other.url ||
            isTimeShift != other.isTimeShift ||
            previousDate != other.previousDate ||
            nextDate != other.nextDate ||
            durationTimeShift != other.durationTimeShift ||
            isShowIconTimeShift != other.isShowIconTimeShift ||
            categoryChannelId != other.categoryChannelId ||
            isShowLogo != other.isShowLogo ||
            isPeer != other.isPeer ||
            listLogo != other.listLogo ||
            showLogo != other.showLogo
        ) return false

        return true
    }
}
