// Stand-in for the video player SDK (not served here): the listener for DrmDataParsedEvent.
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DrmDataParsedEvent;

public interface OnDrmDataParsedListener extends EventListener<DrmDataParsedEvent> {
    void onDrmDataParsed(DrmDataParsedEvent event);
}
