/*
 * Base for quality options: nullable id and label, bitrate defaulting to zero.
 */
package vn.belvelin.truyenhinh.fplayer.config.quality

abstract class Quality {
    var id: String? = null
    var bitrate = 0
    var label: String? = null
}
