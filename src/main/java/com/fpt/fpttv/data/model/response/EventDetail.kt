/*
 * Holds one event's details as Gson maps them from JSON keys, and moves them across Android
 * Parcels by hand. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in exactly that order. Any added, removed or reordered
 * field must therefore change both sides together. Nullable non-string fields are preceded by an
 * int flag: 1 for present and 0 for null.
 */
package com.fpt.fpttv.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fpt.fpttv.data.model.entity.PlaceHolder
import com.google.gson.annotations.SerializedName

data class EventDetail(
    @SerializedName("epoch_time_live") val epochTimeLive: String?,
    @SerializedName("epoch_end_time") val epochEndTime: String?,
    @SerializedName("lead") val lead: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("src") val src: String?,
    @SerializedName("vtt") val vtt: String?,
    @SerializedName("placeholder") val placeholder: PlaceHolder?,
    @SerializedName("package") val packageId: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("end_event_message") val endEventMessage: String?,
    @SerializedName("is_peer") val isPeer: Boolean?,
    @SerializedName("show_logo_fpt") val showLogo: String?,
    @SerializedName("logos") val listLogo: List<LogoItemResponse>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventDetail> = Creator()
    }

    class Creator : Parcelable.Creator<EventDetail> {
        override fun createFromParcel(source: Parcel): EventDetail = EventDetail(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt().let { if (it != 0) PlaceHolder.CREATOR.createFromParcel(source) else null },
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt().let { if (it != 0) source.readInt() != 0 else null },
            source.readString(),
            source.readInt().let {
                // A nonzero flag means the list was present. A null list and an empty list stay
                // distinct: empty writes flag 1 and size 0, and reads back as an empty ArrayList.
                if (it != 0) {
                    // Element count followed by each logo written in place
                    val size = source.readInt()
                    ArrayList<LogoItemResponse>(size).apply {
                        repeat(size) { add(LogoItemResponse.CREATOR.createFromParcel(source)) }
                    }
                } else null
            }
        )

        override fun newArray(size: Int): Array<EventDetail?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        this.writeString(this@EventDetail.epochTimeLive)
        this.writeString(this@EventDetail.epochEndTime)
        this.writeString(this@EventDetail.lead)
        this.writeString(this@EventDetail.id)
        this.writeString(this@EventDetail.title)
        this.writeString(this@EventDetail.image)
        this.writeString(this@EventDetail.src)
        this.writeString(this@EventDetail.vtt)
        // Copying into a local lets the null check smart-cast; the flag written first tells
        // createFromParcel whether to call PlaceHolder.CREATOR at all.
        val placeholder = this@EventDetail.placeholder
        if (placeholder != null) {
            this.writeInt(1)
            placeholder.writeToParcel(this, 0)
        } else {
            this.writeInt(0)
        }
        this.writeString(this@EventDetail.packageId)
        this.writeString(this@EventDetail.status)
        this.writeString(this@EventDetail.endEventMessage)
        val isPeer = this@EventDetail.isPeer
        if (isPeer != null) {
            this.writeInt(1)
            // The Boolean becomes ints: false writes 1 then 0, true writes 1 then 1, and null
            // writes a single 0 so the reader skips the second readInt.
            this.writeInt(if (isPeer) 1 else 0)
        } else {
            this.writeInt(0)
        }
        this.writeString(this@EventDetail.showLogo)
        val listLogo = this@EventDetail.listLogo
        if (listLogo != null) {
            this.writeInt(1)
            this.writeInt(listLogo.size)
            for (logo in listLogo) {
                logo.writeToParcel(this, 0)
            }
        } else {
            this.writeInt(0)
        }
        // with returns its last expression, so Unit makes the block match writeToParcel's Unit
        // return type.
        Unit
    }
}
