// Stand-in for the video player SDK (not served here): a Java-friendly callback for one event class,
// registered through EventListenerRegistry.
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public interface EventListener2<E extends BitmovinPlayerEvent> {
    void onEvent(E event);
}
