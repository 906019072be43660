/*
 * Audio track whose toString shows a non-blank label, otherwise its language code's display name
 * in the default locale.
 */
package vn.belvelin.truyenhinh.fplayer.config.track

import java.util.Locale

class AudioTrack : Track() {
    var language: String? = null

    override fun toString(): String {
        return if (label.isNullOrBlank()) Locale(language, "").displayLanguage else label!!
    }
}
