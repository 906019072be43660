/*
 * Audio quality option with only Quality's id, bitrate and label.
 */
package vn.belvelin.truyenhinh.fplayer.config.quality

class AudioQuality : Quality()
