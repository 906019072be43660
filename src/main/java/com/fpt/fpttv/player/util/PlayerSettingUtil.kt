/*
 * Turns audio and subtitle track codes into display names. A code without a hyphen is resolved
 * through Locale's display language. A hyphenated code is looked up in the label table, which
 * picks the Vietnamese or English column by app language and keeps the code when no row or value
 * is found. Audio codes first drop a "-x-vo" or "-x-dub" suffix, and a localized track kind is
 * appended to the name. Each function suspends because of the database query.
 */
package com.fpt.fpttv.player.util

import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.data.database.DataBase
import com.fpt.fpttv.player.model.LabelEntity
import java.util.Locale
import vn.belvelin.truyenhinh.foxy.R

object PlayerSettingUtil {
    suspend fun getAudioLabel(label: String, pos: Int): String {
        // Without either suffix this leaves the label unchanged.
        var language = label.replace("-x-vo", "")
        var track = ""
        if (label.contains("-x-vo")) {
            language = label.replace("-x-vo", "")
            track = AppApplication.INSTANCE.getString(R.string.player_audio_vo)
        } else if (label.contains("-x-dub")) {
            language = label.replace("-x-dub", "")
            track = AppApplication.INSTANCE.getString(R.string.player_audio_dub)
        }
        val audioLabel = getAudioLabelFromDatabase(language)
        // If the lookup gives back its input, as for a hyphenated code with no row, the name
        // becomes one-based: pos 1 gives "Audio 2".
        return if (audioLabel == language)
            "Audio ${pos + 1}"
        else "$audioLabel $track"
    }

    suspend fun getAudioLabelFromDatabase(label: String): String {
        var newLabel = label
        // A bare language code such as "en" is named in the device's default locale.
        if (!label.contains("-")) {
            val loc = Locale(label, "")
            newLabel = loc.getDisplayLanguage()
        } else {
            val entity = getLabelFromDb(label)
            if (entity != null)
                // The Vietnamese column is used only when the app language is "vi". A null column
                // leaves the code in place.
                newLabel =
                    if (AppApplication.LANGUAGE == "vi") entity.audioLabel ?: newLabel
                    else entity.englishLabel ?: newLabel
        }
        return newLabel
    }


    suspend fun getLabelFromDb(code: String): LabelEntity? {
        return DataBase.playerDB.labelDao().loadLabelFromDb(code)
    }


    suspend fun getSubtitleLabel(label: String): String {
        // "off" is a fixed value mapped to the localized off text. Any other code goes through the
        // lookup.
        val newLabel = when (label) {
            "off" -> {
                AppApplication.INSTANCE.getString(R.string.player_setting_subtitle_off)
            }
            else -> {
                getSubtitleLabelFromDatabase(label)
            }
        }
        return newLabel
    }

    suspend fun getSubtitleLabelFromDatabase(label: String): String {
        var newLabel = label
        // Same rules as the audio lookup, but it reads the subtitle column in Vietnamese.
        if (!label.contains("-")) {
            val loc = Locale(label, "")
            newLabel = loc.getDisplayLanguage()
        } else {
            val entity = getLabelFromDb(label)
            if (entity != null)
                newLabel =
                    if (AppApplication.LANGUAGE == "vi") entity.subtitleLabel
                        ?: newLabel
                    else entity.englishLabel ?: newLabel
        }
        return newLabel
    }

}
