// Stand-in for the video player SDK (not served here): the listener for WarningEvent.
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.WarningEvent;

public interface OnWarningListener extends EventListener<WarningEvent> {
    void onWarning(WarningEvent event);
}
