// Stand-in bridge for the video player SDK's callers: the served ExoPlayer (2.14.2) keeps
// CaptionStyleCompat in its ui package; the code names it in the text package.
package com.google.android.exoplayer2.text

typealias CaptionStyleCompat = com.google.android.exoplayer2.ui.CaptionStyleCompat
