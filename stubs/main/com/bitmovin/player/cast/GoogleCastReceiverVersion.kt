// Stand-in for the video player SDK (not served here): the kind of cast receiver application the
// player talks to; CAF v3 receivers take the CAF messaging.
package com.bitmovin.player.cast

enum class GoogleCastReceiverVersion { V2, CAF_V3 }
