// Stand-in for the video player SDK (not served here): the listener for DestroyEvent.
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DestroyEvent;

public interface OnDestroyListener extends EventListener<DestroyEvent> {
    void onDestroy(DestroyEvent event);
}
