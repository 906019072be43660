// Stand-in for the video player SDK (not served here): the latency of a live source behind the
// live edge, the latency aimed at, and how playback catches up or falls back to reach it.
package com.bitmovin.player.api;

import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;

public interface LowLatencyApi {
    double getLatency();

    double getTargetLatency();

    void setTargetLatency(double targetLatency);

    LowLatencySynchronizationConfiguration getCatchupConfiguration();

    void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration);

    LowLatencySynchronizationConfiguration getFallbackConfiguration();

    void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration);
}
