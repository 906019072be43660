// Stand-in for the video player SDK (not served here): the listener for SourceLoadEvent.
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SourceLoadEvent;

public interface OnSourceLoadListener extends EventListener<SourceLoadEvent> {
    void onSourceLoad(SourceLoadEvent event);
}
