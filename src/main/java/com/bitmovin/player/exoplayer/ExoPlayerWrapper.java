/*
 * Wraps a single SimpleExoPlayer and keeps its listeners and playback settings in fields, so they
 * are applied when the player is built and forwarded whenever they change. Each add or remove
 * method records the listener in a copy-on-write set and passes it on to the live player, or to
 * the media source for media source listeners. Getters return a default value when no player
 * exists. The ad getters read an optional PositionProvider and fall back when it or its info is
 * absent. Renderers report metadata and callback triggers through two function fields, which fan
 * out to timed metadata outputs and to registered callbacks. destroy sets a flag that turns later
 * add and remove calls into no-ops, then releases the player and empties the listener sets.
 */
package com.bitmovin.player.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.network.ConfigurableBandwidthMeter;
import com.bitmovin.player.exoplayer.metadata.TimedMetadataOutput;
import com.bitmovin.player.exoplayer.position.PositionInfo;
import com.bitmovin.player.exoplayer.position.PositionProvider;
import com.bitmovin.player.exoplayer.renderer.PlayerRenderersFactory;
import com.bitmovin.player.exoplayer.trackselection.PlayerTrackSelector;
import com.bitmovin.player.util.ExoPlayerBuilderFactory;
import com.bitmovin.player.util.ExoPlayerBuilderFactoryProvider;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * This proxy wraps our SimpleExoPlayer instance
 */
public class ExoPlayerWrapper {

    /**
     * Built by createPlayer. Methods check it for null before forwarding, and most return a
     * default value when it is null.
     */
    private SimpleExoPlayer exoPlayer;
    private PlayerLoadControl loadControl;
    private PlayerTrackSelector trackSelector;
    /**
     * These four settings are kept here so that createPlayer can apply them to the newly built
     * player.
     */
    private PlaybackParameters playbackParameters;
    private SeekParameters seekParameters;
    private float volume;
    private boolean playWhenReady;

    /**
     * Set only by setMediaSource while a player exists. Media source listeners are attached to
     * this object, not to the player.
     */
    private MediaSource mediaSource;
    /**
     * Optional. When it is null, the ad getters return buffered-position or C.TIME_UNSET
     * fallbacks.
     */
    private PositionProvider positionProvider;

    // Listeners
    private Set<AnalyticsListener> analyticsListeners;
    /**
     * Copy-on-write sets skip duplicate listeners and let the attach, detach and dispatch loops
     * iterate while other code adds or removes entries.
     */
    private Set<TextOutput> textOutputs;
    private Set<VideoListener> videoListeners;
    private Set<MetadataOutput> metadataOutputs;
    private Set<MediaSourceEventListener> mediaSourceEventListeners;
    private Set<Player.EventListener> playerListeners;
    /**
     * Run by runCallbacks whenever the renderers invoke callbackRunner.
     */
    private Set<Function0<Unit>> callbacks;
    /**
     * Passed to PlayerRenderersFactory so that renderer metadata, with its position, reaches
     * onMetadata.
     */
    private Function2<? super Metadata, Double, Unit> metadataCallback = (metadata, position) -> onMetadata(metadata, position);
    private final Function0<Unit> callbackRunner = () -> runCallbacks();

    private Context context;
    private Handler eventHandler;
    private ConfigurableBandwidthMeter bandwidthMeter;
    private RenderersFactory renderersFactory;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private final ExoPlayerBuilderFactory builderFactory;

    /**
     * Set only by destroy. While it is true, the add and remove listener methods return early.
     */
    private boolean destroyed = false;

    public ExoPlayerWrapper(
            Context context,
            Handler eventHandler,
            PlayerTrackSelector trackSelector,
            PlayerLoadControl loadControl,
            ConfigurableBandwidthMeter bandwidthMeter) {
        // Must be assigned before createPlayer, which asks this factory for the player builder.
        this.builderFactory = ExoPlayerBuilderFactoryProvider.get();

        this.eventHandler = eventHandler;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;
        // These defaults are what createPlayer applies to the new player: normal speed, full
        // volume, paused, default seek behaviour.
        this.playbackParameters = PlaybackParameters.DEFAULT;
        this.volume = 1F;
        this.playWhenReady = false;
        this.seekParameters = SeekParameters.DEFAULT;
        // initListeners must run before createPlayer, because attachListeners iterates these sets
        // and they would still be null otherwise.
        initListeners();
        createPlayer();
    }

    /**
     * The listener is recorded as well as forwarded, so attachListeners can register it again on a
     * player built later and detachListeners can remove it on release.
     */
    public void addListener(Player.EventListener eventListener) {
        if (isDestroyed() || eventListener == null) return;
        playerListeners.add(eventListener);
        if (exoPlayer != null) {
            exoPlayer.addListener(eventListener);
        }
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        if (isDestroyed() || listener == null) return;
        analyticsListeners.add(listener);
        if (exoPlayer != null) {
            exoPlayer.addAnalyticsListener(listener);
        }
    }

    public void addTextOutput(TextOutput output) {
        if (isDestroyed() || output == null) return;
        textOutputs.add(output);
        if (exoPlayer != null) {
            exoPlayer.addTextOutput(output);
        }
    }

    public void addMetadataOutput(MetadataOutput output) {
        if (isDestroyed() || output == null) return;
        metadataOutputs.add(output);
        if (exoPlayer != null) {
            exoPlayer.addMetadataOutput(output);
        }
    }

    /**
     * If no media source is set yet, the listener waits in the set. setMediaSource attaches it,
     * with eventHandler as the delivery handler.
     */
    public void addMediaSourceEventListener(MediaSourceEventListener listener) {
        if (isDestroyed() || listener == null) return;
        mediaSourceEventListeners.add(listener);
        if (mediaSource != null) {
            mediaSource.addEventListener(eventHandler, listener);
        }
    }

    public void removeListener(Player.EventListener eventListener) {
        if (isDestroyed() || eventListener == null) return;
        playerListeners.remove(eventListener);
        if (exoPlayer != null) {
            exoPlayer.removeListener(eventListener);
        }
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        if (isDestroyed() || listener == null) return;
        analyticsListeners.remove(listener);
        if (exoPlayer != null) {
            exoPlayer.removeAnalyticsListener(listener);
        }
    }

    public void removeTextOutput(TextOutput listener) {
        if (isDestroyed() || listener == null) return;
        textOutputs.remove(listener);
        if (exoPlayer != null) {
            exoPlayer.removeTextOutput(listener);
        }
    }

    public void removeMediaSourceEventListener(MediaSourceEventListener listener) {
        if (isDestroyed() || listener == null) return;
        mediaSourceEventListeners.remove(listener);
        if (mediaSource != null) {
            mediaSource.removeEventListener(listener);
        }
    }

    public void removeMetadataOutput(MetadataOutput output) {
        if (isDestroyed() || output == null) return;
        metadataOutputs.remove(output);
        if (exoPlayer != null) {
            exoPlayer.removeMetadataOutput(output);
        }
    }

    public void removeCallback(Function0<Unit> callback) {
        callbacks.remove(callback);
    }

    public void seekTo(long timeInMs) {
        if (exoPlayer == null) return;
        // Seeks within the current window only. timeInMs is a position in milliseconds inside that
        // window.
        exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), timeInMs);
    }

    public int getCurrentWindowIndex() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentWindowIndex();
        }
        // -1 marks that there is no player and therefore no window.
        return -1;
    }

    public long getCurrentPosition() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns microseconds, not milliseconds. For example, a buffered position of 2500 ms is
     * returned as 2,500,000.
     */
    public long getBufferedPosition() {
        long position;
        if (exoPlayer != null) {
            position = exoPlayer.getBufferedPosition();
        } else {
            // With no player, getCurrentPosition returns 0, so this branch always produces 0.
            position = getCurrentPosition();
        }
        // Convert milliseconds to microseconds
        return position * 1000;
    }

    public long getDuration() {
        if (exoPlayer != null) {
            return exoPlayer.getDuration();
        }
        return C.TIME_UNSET;
    }

    /**
     * Without a provider or position info, this falls back to getBufferedPosition, so the result
     * is in microseconds.
     */
    public long getAdDuration() {
        if (this.positionProvider == null) return getBufferedPosition();

        PositionInfo position = this.positionProvider.getPositionInfo();
        if (position == null) {
            return getBufferedPosition();
        } else {
            return position.getDuration();
        }
    }

    public long getAdPosition() {
        if (this.positionProvider == null) return getBufferedPosition();

        PositionInfo position = this.positionProvider.getPositionInfo();
        if (position == null) {
            return getBufferedPosition();
        } else {
            return position.getPosition();
        }
    }

    /**
     * C.TIME_UNSET signals that no ad timing is available, either because no provider is set or
     * because the provider has no info.
     */
    public long getAdStartTime() {
        if (this.positionProvider == null) {
            return C.TIME_UNSET;
        }
        PositionInfo position = this.positionProvider.getPositionInfo();
        if (position == null) {
            return C.TIME_UNSET;
        } else {
            return position.getStartTime();
        }
    }

    public long getAdEndTime() {
        if (this.positionProvider == null) {
            return C.TIME_UNSET;
        }
        PositionInfo position = this.positionProvider.getPositionInfo();
        if (position == null) {
            return C.TIME_UNSET;
        } else {
            return position.getEndTime();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    public void setVolume(float volume) {
        // Clamps the volume into the range 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. The
        // clamped value is stored and forwarded.
        this.volume = Math.min(1.0F, Math.max(0.0F, volume));
        if (exoPlayer != null) {
            exoPlayer.setVolume(this.volume);
        }
    }

    public void addCallback(Function0<Unit> callback) {
        callbacks.add(callback);
    }

    /**
     * The source is stored only when a player exists. Listeners are attached before prepare so
     * they receive the events that preparation produces.
     */
    public void setMediaSource(MediaSource mediaSource) {
        if (exoPlayer != null) {
            this.mediaSource = mediaSource;
            attachMediaSourceListeners();
            exoPlayer.prepare(mediaSource);
        }
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        if (exoPlayer != null) {
            exoPlayer.setPlaybackParameters(playbackParameters);
        }
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        this.seekParameters = seekParameters;
        if (exoPlayer != null) {
            exoPlayer.setSeekParameters(seekParameters);
        }
    }

    public boolean getPlayWhenReady() {
        if (exoPlayer != null) {
            return exoPlayer.getPlayWhenReady();
        }
        return false;
    }

    public Timeline getTimeline() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentTimeline();
        } else {
            return Timeline.EMPTY;
        }
    }

    public Object getManifest() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentManifest();
        }
        return null;
    }

    /**
     * Clearing the holder means only the most recent of setSurface and setSurfaceHolder is kept
     * for createPlayer to apply.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        this.surfaceHolder = null;
        if (exoPlayer != null) {
            exoPlayer.setVideoSurface(surface);
        }
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        this.surface = null;
        if (exoPlayer != null) {
            exoPlayer.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    public void setPositionProvider(PositionProvider positionProvider) {
        this.positionProvider = positionProvider;
    }

    /**
     * Reports the player's current parameters when a player exists, otherwise the last stored
     * value.
     */
    public PlaybackParameters getPlaybackParameters() {
        if (exoPlayer != null) {
            return exoPlayer.getPlaybackParameters();
        }
        return playbackParameters;
    }

    public int getPlaybackState() {
        if (exoPlayer != null) {
            return exoPlayer.getPlaybackState();
        }
        return Player.STATE_IDLE;
    }

    public int getRendererCount() {
        if (exoPlayer != null) {
            return exoPlayer.getRendererCount();
        }
        return 0;
    }

    /**
     * Returns the renderer's track type, a C.TRACK_TYPE constant, for the given renderer index, or
     * -1 when there is no player.
     */
    public int getTrackType2(int index) {
        if (exoPlayer != null) {
            return exoPlayer.getRendererType(index);
        }
        return -1;
    }

    /**
     * Calling stop with false halts playback without resetting the player's position, timeline or
     * manifest.
     */
    public void stop() {
        playWhenReady = false;
        if (exoPlayer != null) {
            exoPlayer.stop(false);
        }
    }

    /**
     * The flag is set first so that add and remove calls made during release are ignored. release
     * must run before clearListeners because detaching iterates the sets that clearListeners
     * empties.
     */
    public void destroy() {
        destroyed = true;
        release();
        clearListeners();
    }

    // Private methods

    private void attachListeners() {
        for (AnalyticsListener listener : analyticsListeners) {
            exoPlayer.addAnalyticsListener(listener);
        }
        for (TextOutput output : textOutputs) {
            exoPlayer.addTextOutput(output);
        }
        for (VideoListener listener : videoListeners) {
            exoPlayer.addVideoListener(listener);
        }
        for (MetadataOutput output : metadataOutputs) {
            exoPlayer.addMetadataOutput(output);
        }
        for (Player.EventListener listener : playerListeners) {
            exoPlayer.addListener(listener);
        }
    }

    /**
     * Expects mediaSource to be non-null. Each listener receives its events through eventHandler.
     */
    private void attachMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceEventListeners) {
            mediaSource.addEventListener(eventHandler, listener);
        }
    }

    /**
     * The null checks let this run even if initListeners never populated the sets.
     */
    private void clearListeners() {
        if (analyticsListeners != null) {
            analyticsListeners.clear();
        }
        if (textOutputs != null) {
            textOutputs.clear();
        }
        if (videoListeners != null) {
            videoListeners.clear();
        }
        if (metadataOutputs != null) {
            metadataOutputs.clear();
        }
        if (mediaSourceEventListeners != null) {
            mediaSourceEventListeners.clear();
        }
        if (playerListeners != null) {
            playerListeners.clear();
        }
    }

    private void createPlayer() {
        // The renderers get metadataCallback and callbackRunner so they can report back into this
        // wrapper. The factory is also kept in renderersFactory until release.
        PlayerRenderersFactory factory = new PlayerRenderersFactory(context, metadataCallback, callbackRunner);
        renderersFactory = factory;
        SimpleExoPlayer.Builder builder = builderFactory.createBuilder(context, factory);
        builder.setTrackSelector(trackSelector);
        builder.setLoadControl(loadControl);
        builder.setBandwidthMeter(bandwidthMeter);
        // With false, the player does not raise an error when it detects that it is stuck
        // buffering.
        builder.setThrowWhenStuckBuffering(false);
        exoPlayer = builder.build();

        // Registers every listener that was recorded before the player existed.
        attachListeners();

        // The setters clear the other field, so at most one of surface and surfaceHolder is
        // non-null here.
        if (surface != null) {
            exoPlayer.setVideoSurface(surface);
        } else if (surfaceHolder != null) {
            exoPlayer.setVideoSurfaceHolder(surfaceHolder);
        }

        // Applies the stored settings, which are either the constructor defaults or values set
        // earlier through the setters.
        exoPlayer.setPlaybackParameters(playbackParameters);
        exoPlayer.setVolume(volume);
        exoPlayer.setPlayWhenReady(playWhenReady);
        exoPlayer.setSeekParameters(seekParameters);
    }

    /**
     * Mirrors attachListeners and removes every recorded listener from the player before it is
     * released.
     */
    private void detachListeners() {
        for (AnalyticsListener listener : analyticsListeners) {
            exoPlayer.removeAnalyticsListener(listener);
        }
        for (TextOutput output : textOutputs) {
            exoPlayer.removeTextOutput(output);
        }
        for (VideoListener listener : videoListeners) {
            exoPlayer.removeVideoListener(listener);
        }
        for (MetadataOutput output : metadataOutputs) {
            exoPlayer.removeMetadataOutput(output);
        }
        for (Player.EventListener listener : playerListeners) {
            exoPlayer.removeListener(listener);
        }
    }

    private void detachMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceEventListeners) {
            mediaSource.removeEventListener(listener);
        }
    }

    /**
     * Every set, callbacks included, is a CopyOnWriteArraySet, which iterates in insertion order.
     */
    private void initListeners() {
        analyticsListeners = new CopyOnWriteArraySet<>();
        textOutputs = new CopyOnWriteArraySet<>();
        videoListeners = new CopyOnWriteArraySet<>();
        metadataOutputs = new CopyOnWriteArraySet<>();
        mediaSourceEventListeners = new CopyOnWriteArraySet<>();
        playerListeners = new CopyOnWriteArraySet<>();
        callbacks = new CopyOnWriteArraySet<>();
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Only outputs that are TimedMetadataOutput instances get the position-aware call. Plain
     * outputs get metadata only through the player's own registration. Returns Unit.INSTANCE to
     * satisfy the Kotlin Function2 signature.
     */
    private Unit onMetadata(Metadata metadata, Double position) {
        for (MetadataOutput output : metadataOutputs) {
            if (output instanceof TimedMetadataOutput) {
                ((TimedMetadataOutput) output).onMetadata(metadata, position);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Invokes every registered callback in the order it was added. Because the set is
     * copy-on-write, callbacks added or removed during the loop do not affect this pass.
     */
    private Unit runCallbacks() {
        for (Function0<Unit> callback : callbacks) {
            callback.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * Media source listeners are detached first, then player listeners, and only then is the
     * player released. Finally the renderers factory reference is dropped.
     */
    private void release() {
        // Detach listeners
        if (mediaSource != null) {
            detachMediaSourceListeners();
        }
        if (exoPlayer != null) {
            detachListeners();
            exoPlayer.release();
        }
        renderersFactory = null;
    }

}
