// Stand-in for the video player SDK (not served here): one source to play: its stream URL (DASH,
// HLS or progressive, told by the URL), a title, an optional WebVTT thumbnail track, the DRM
// configurations used to fetch its licences, and its start options.
package com.bitmovin.player.config.media

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.track.ThumbnailTrack

open class SourceItem(val url: String) : Parcelable {
    var title: String? = null
    var thumbnailTrack: ThumbnailTrack? = null
    var options: SourceOptions = SourceOptions()
    private val drmConfigurations: MutableList<DRMConfiguration> = mutableListOf()

    val type: SourceType
        get() = SourceType.of(url)

    fun setThumbnailTrack(url: String) {
        thumbnailTrack = ThumbnailTrack(url)
    }

    /** One configuration per DRM system: a later one for the same UUID replaces the earlier. */
    fun addDRMConfiguration(drmConfiguration: DRMConfiguration) {
        drmConfigurations.removeAll { it.uuid == drmConfiguration.uuid }
        drmConfigurations.add(drmConfiguration)
    }

    fun getDrmConfigurations(): List<DRMConfiguration> = drmConfigurations.toList()

    protected constructor(parcel: Parcel) : this(parcel.readString() ?: "") {
        title = parcel.readString()
        parcel.readString()?.let { thumbnailTrack = ThumbnailTrack(it) }
        options = SourceOptions(parcel.readDouble())
        parcel.readTypedList(drmConfigurations, DRMConfiguration.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(title)
        dest.writeString(thumbnailTrack?.url)
        dest.writeDouble(options.startOffset)
        dest.writeTypedList(drmConfigurations)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceItem> = object : Parcelable.Creator<SourceItem> {
            override fun createFromParcel(parcel: Parcel) = SourceItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SourceItem>(size)
        }
    }
}
