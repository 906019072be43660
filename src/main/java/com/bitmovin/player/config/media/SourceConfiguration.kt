package com.bitmovin.player.config.media

import android.os.Parcel
import android.os.Parcelable

import com.bitmovin.player.config.Configuration
import com.bitmovin.player.json.SourceConfigurationAdapter
import com.google.gson.annotations.JsonAdapter

@JsonAdapter(SourceConfigurationAdapter::class)
open class SourceConfiguration() : Configuration(), Parcelable {
    private var startOffsetTimelineReference: TimelineReferencePoint? = null
    private var playbackType: PlaybackType = PlaybackType.SEQUENTIAL
    private var startOffset: Double = 0.0
    private var repeatAll: Boolean = false

    /**
     * Adds a source item to the source configuration.
     *
     * @param url Source item url
     */
    fun addSourceItem(url: String) {
        addSourceItem(SourceItem(url))
    }

    /**
     * Adds a source item to the source configuration.
     */
    fun addSourceItem(sourceItem: SourceItem) {
        // Duplicates are not rejected and insertion order is kept.
        sourceItems.add(sourceItem)
    }

    /**
     * Returns the first source item regardless of the current playback order.
     */
    @Suppress("UNUSED")
    fun getFirstSourceItem(): SourceItem? {
        // Null when no items have been added.
        return sourceItems.firstOrNull()
    }

    /**
     * Returns the current [PlaybackType] of the source configuration.
     **/
    fun getPlaybackType(): PlaybackType {
        return playbackType
    }

    fun getRepeatAll(): Boolean {
        return repeatAll
    }

    /**
     * Same value as getRepeatAll.
     */
    fun isRepeatAll(): Boolean {
        return repeatAll
    }

    private var sourceItems: MutableList<SourceItem> = mutableListOf()

    /**
     * Removes a source item from the source configuration.
     */
    fun removeSourceItem(sourceItem: SourceItem) {
        // Does nothing when the item is absent. Otherwise only the first equal item goes, so
        // duplicates added earlier remain.
        if (sourceItems.contains(sourceItem)) {
            sourceItems.remove(sourceItem)
        }
    }

    /**
     * @param playbackType sets the type of playback for the SourceConfig. Defaults to PlaybackType.SEQUENTIAL
     */
    fun setPlaybackType(playbackType: PlaybackType) {
        this.playbackType = playbackType
    }

    /**
     * Sets repeatAll attribute which controls the looping behaviour for the configuration.
     *
     * @param repeatAll is set to true if configuration needs to loop back to the first item when last item is played.
     */
    fun setRepeatAll(repeatAll: Boolean) {
        this.repeatAll = repeatAll
    }

    /**
     * @returns [Double] The current start offset
     **/
    fun getStartOffset(): Double {
        return startOffset
    }

    /**
     * Sets the start offset.
     *
     * @param startOffset The start offset
     */
    fun setStartOffset(startOffset: Double) {
        this.startOffset = startOffset
    }

    /**
     * @returns [TimelineReferencePoint] The reference point for the starting offset
     **/
    fun getStartOffsetTimelineReference(): TimelineReferencePoint? {
        return startOffsetTimelineReference
    }

    /**
     * Sets the reference point for the start offset.
     *
     * @param startOffsetTimelineReference The reference point for the starting offset
     */
    fun setStartOffsetTimelineReference(startOffsetTimelineReference: TimelineReferencePoint?) {
        this.startOffsetTimelineReference = startOffsetTimelineReference
    }

    /**
     * Only playback type, repeat flag and items are restored from a parcel; start offset and its
     * reference point keep their defaults. Reads must follow the order in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        // A null parcelable leaves playbackType at SEQUENTIAL.
        val parcelable = parcel.readParcelable<Parcelable>(PlaybackType::class.java.classLoader)
        if (parcelable != null) {
            playbackType = parcelable as PlaybackType
        }
        // Any non-zero byte reads as true, matching the 1/0 written by writeToParcel.
        repeatAll = parcel.readByte() != 0.toByte()
        // Replaces the list from the field initializer before the items are filled in from the
        // parcel.
        sourceItems = mutableListOf()
        parcel.readTypedList(sourceItems, SourceItem.CREATOR)
    }

    /**
     * Write order must match the parcel constructor: playback type, repeat byte, item list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(playbackType, flags)
        dest.writeByte(if (repeatAll) 1 else 0)
        dest.writeTypedList(sourceItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android looks up when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SourceConfiguration> = object : Parcelable.Creator<SourceConfiguration> {
            override fun createFromParcel(parcel: Parcel): SourceConfiguration {
                return SourceConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<SourceConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
