// Stand-in for the video player SDK (not served here): the Java-friendly callback for one event
// class is EventListener2.
package com.bitmovin.player.events

typealias EventListener<E> = EventListener2<E>
