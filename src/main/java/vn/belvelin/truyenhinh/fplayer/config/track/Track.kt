/*
 * Base for tracks: nullable id and label, both unset until assigned.
 */
package vn.belvelin.truyenhinh.fplayer.config.track

abstract class Track {
    var id: String? = null
    var label: String? = null
}
