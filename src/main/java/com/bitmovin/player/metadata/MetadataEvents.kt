/*
 * Turns player-library Metadata into the player's MetadataEvent or MetadataParsedEvent. Both
 * builders share one conversion that chooses between ID3 and EMSG and returns the converted
 * metadata with its format label.
 */
package com.bitmovin.player.metadata

import com.bitmovin.player.api.event.data.MetadataEvent
import com.bitmovin.player.api.event.data.MetadataParsedEvent
import com.bitmovin.player.model.Metadata as BitmovinMetadata
import com.bitmovin.player.util.common.MetadataConverter
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.id3.Id3Frame

/**
 * Only the first entry picks the format, so the metadata must have at least one entry; for
 * example, an Id3Frame first gives the label "ID3", and anything else is treated as "EMSG".
 */
private fun Metadata.convertMetadata(offset: Double): Pair<BitmovinMetadata?, String> {
    return if (this[0] is Id3Frame) {
        Pair(MetadataConverter.convertId3Metadata(this, offset), "ID3")
    } else {
        Pair(MetadataConverter.convertEmsgMetadata(this, offset), "EMSG")
    }
}

internal fun Metadata.toBitmovinMetadataEvent(offset: Double): MetadataEvent {
    val (metadata, format) = convertMetadata(offset)
    return MetadataEvent(metadata, format)
}

internal fun Metadata.toBitmovinMetadataParsedEvent(offset: Double): MetadataParsedEvent {
    val (metadata, format) = convertMetadata(offset)
    return MetadataParsedEvent(metadata, format)
}
