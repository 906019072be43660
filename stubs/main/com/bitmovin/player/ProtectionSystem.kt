// Stand-in for the video player SDK (not served here): the DRM systems a source's licence can be
// for (the cast receiver is told which one together with the licence URL).
package com.bitmovin.player

enum class ProtectionSystem {
    Widevine,
    PlayReady,
    ClearKey,
}
