// Stand-in for the video player SDK (not served here): the player's web UI (an HTML player skin in
// a WebView, bound to the player's events). The UI itself is not rebuilt; the vendored helpers in
// PlayerUiKt.kt name this class as the category of their log.
package com.bitmovin.player.ui

internal class PlayerUi
