// Stand-in for the video player SDK (not served here): the common type of the player's On...Listener
// interfaces; E is the event class the listener receives.
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

public interface EventListener<E extends BitmovinPlayerEvent> {
}
