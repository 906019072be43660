// Stand-in for the video player SDK (not served here): the listener for AdManifestLoadEvent.
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdManifestLoadEvent;

public interface OnAdManifestLoadListener extends EventListener<AdManifestLoadEvent> {
    void onAdManifestLoad(AdManifestLoadEvent event);
}
