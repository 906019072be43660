// Stand-in for the video player SDK (not served here): registers the player's On...Listener
// objects for the events they handle.
package com.bitmovin.player.api.event;

import com.bitmovin.player.api.event.listener.EventListener;

public interface EventHandler {
    void addEventListener(EventListener<?> listener);

    void removeEventListener(EventListener<?> listener);
}
