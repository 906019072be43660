/*
 * Empty configuration type that FPlayerView.setup forwards to its track helper.
 */
package vn.belvelin.truyenhinh.fplayer.config

class PlayerConfig
