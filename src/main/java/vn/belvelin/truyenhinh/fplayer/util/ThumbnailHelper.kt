package vn.belvelin.truyenhinh.fplayer.util

/**
 * Holder of the seek thumbnails of FPlayerView's source; FPlayerView creates it on first use and
 * reads nothing from it yet.
 */
class ThumbnailHelper
