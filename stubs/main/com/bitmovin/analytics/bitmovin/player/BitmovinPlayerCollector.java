// Stand-in for the video analytics SDK (not served here): follows an attached player and records
// each impression: the config's tags, startup time, seconds played, pauses, seeks, errors and how
// it ended. The analytics service cannot be reached from here, so each finished sample is written
// to the log instead of being sent.
package com.bitmovin.analytics.bitmovin.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.bitmovin.analytics.BitmovinAnalyticsConfig;
import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tracks one impression at a time through the listeners that attachPlayer registers on the player
 * and detachPlayer removes: the first ready or playing event stamps its start, playing starts a
 * played-time clock that a pause stops and adds up, and an error, finish, unload or detach logs
 * the sample and resets the counters, doing nothing when no impression has started.
 */
public class BitmovinPlayerCollector {
    private static final String TAG = "BitmovinAnalytics";

    private final BitmovinAnalyticsConfig config;
    private final String packageName;
    private BitmovinPlayer player;

    private long impressionStartMs = -1;
    private long startupMs = -1;
    private long playingSinceMs = -1;
    private long playedMs = 0;
    private int pauses = 0;
    private int seeks = 0;
    private Integer errorCode = null;

    private final OnReadyListener onReady = event -> {
        if (impressionStartMs < 0) impressionStartMs = now();
    };
    private final OnPlayingListener onPlaying = event -> {
        if (impressionStartMs < 0) impressionStartMs = now();
        if (startupMs < 0) startupMs = now() - impressionStartMs;
        if (playingSinceMs < 0) playingSinceMs = now();
    };
    private final OnPausedListener onPaused = event -> {
        stopPlayedClock();
        pauses++;
    };
    private final OnSeekedListener onSeeked = event -> seeks++;
    private final OnErrorListener onError = event -> {
        errorCode = event.getCode();
        finishImpression("error");
    };
    private final OnPlaybackFinishedListener onFinished = event -> finishImpression("finished");
    private final OnSourceUnloadedListener onUnloaded = event -> finishImpression("unloaded");

    private final List<EventListener<?>> listeners = Arrays.asList(onReady, onPlaying, onPaused, onSeeked, onError, onFinished, onUnloaded);

    public BitmovinPlayerCollector(BitmovinAnalyticsConfig config, Context context) {
        this.config = config;
        this.packageName = context.getPackageName();
    }

    public void attachPlayer(BitmovinPlayer player) {
        detachPlayer();
        this.player = player;
        for (EventListener<?> listener : listeners) player.addEventListener(listener);
    }

    public void detachPlayer() {
        if (player == null) return;
        finishImpression("detached");
        for (EventListener<?> listener : listeners) player.removeEventListener(listener);
        player = null;
    }

    private void stopPlayedClock() {
        if (playingSinceMs >= 0) {
            playedMs += now() - playingSinceMs;
            playingSinceMs = -1;
        }
    }

    private void finishImpression(String end) {
        if (impressionStartMs < 0) return;
        stopPlayedClock();
        Log.d(TAG, String.format(Locale.US,
                "impression app=%s video=%s title=%s custom1=%s custom2=%s custom5=%s startupMs=%d playedMs=%d pauses=%d seeks=%d error=%s end=%s",
                packageName, config.getVideoId(), config.getTitle(), config.getCustomData(1), config.getCustomData(2),
                config.getCustomData(5), startupMs, playedMs, pauses, seeks, errorCode, end));
        impressionStartMs = -1;
        startupMs = -1;
        playedMs = 0;
        pauses = 0;
        seeks = 0;
        errorCode = null;
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }
}
