// Stand-in for the video player SDK (not served here): buffered media ahead of (forward) or behind
// (backward) the playback position.
package com.bitmovin.player.model.buffer

enum class BufferType { FORWARD_DURATION, BACKWARD_DURATION }
