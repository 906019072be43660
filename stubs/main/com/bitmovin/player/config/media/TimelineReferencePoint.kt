// Stand-in for the video player SDK (not served here): what a source's start offset counts from.
package com.bitmovin.player.config.media

enum class TimelineReferencePoint { START, END }
