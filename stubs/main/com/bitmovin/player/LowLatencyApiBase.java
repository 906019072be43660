// Stand-in for the video player SDK (not served here): the catch-up and fall-back settings of the
// low-latency API as Java accessors: read as set, and set with null to restore the default.
package com.bitmovin.player;

import com.bitmovin.player.api.LowLatencyApi;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;

abstract class LowLatencyApiBase implements LowLatencyApi {
    abstract SyncConfigAccessor catchupAccessor();

    abstract SyncConfigAccessor fallbackAccessor();

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        return catchupAccessor().get();
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        catchupAccessor().set(catchupConfiguration);
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        return fallbackAccessor().get();
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        fallbackAccessor().set(fallbackConfiguration);
    }
}
