// Stand-in for the video player SDK (not served here): the listener for AdLinearityChangedEvent.
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdLinearityChangedEvent;

public interface OnAdLinearityChangedListener extends EventListener<AdLinearityChangedEvent> {
    void onAdLinearityChanged(AdLinearityChangedEvent event);
}
