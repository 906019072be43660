/*
 * Marker listener type with no callbacks, parameterized on Any.
 */
package vn.belvelin.truyenhinh.fplayer.listener

interface OnTrackDataLoadedListener : EventListener<Any>
