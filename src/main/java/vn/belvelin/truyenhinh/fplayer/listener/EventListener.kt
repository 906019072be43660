/*
 * Marker interface that types a listener by the event type T it handles.
 */
package vn.belvelin.truyenhinh.fplayer.listener

interface EventListener<T>
