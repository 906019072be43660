/*
 * Video quality adding dimensions; toString prefers a non-blank label, else bitrate 2500999 at
 * 1280 by 720 gives "1280x720, 2500kbps".
 */
package vn.belvelin.truyenhinh.fplayer.config.quality

class VideoQuality : Quality() {
    var height = 0
    var width = 0

    override fun toString(): String {
        return if (!label.isNullOrBlank()) label!! else {
            "${width}x$height, ${bitrate / 1000}kbps"
        }
    }

}
