// Stand-in for the video player SDK (not served here): the media a buffer level is about.
package com.bitmovin.player.model

enum class MediaType { Video, Audio }
