// Stand-in for the video player SDK (not served here): the start offset of a source configuration
// and what it counts from, as properties (SourceConfiguration keeps them private behind getters
// and setters).
package com.bitmovin.player

import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.TimelineReferencePoint

internal var SourceConfiguration.startOffset: Double
    get() = getStartOffset()
    set(value) = setStartOffset(value)

internal var SourceConfiguration.startOffsetTimelineReference: TimelineReferencePoint?
    get() = getStartOffsetTimelineReference()
    set(value) = setStartOffsetTimelineReference(value)
