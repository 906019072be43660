// Stand-in for the video player SDK (not served here): what a player does: load and unload
// sources, play, pause, seek and time-shift, report time, duration and state, choose audio,
// subtitle and quality, and give its buffer, low-latency and VR parts.
package com.bitmovin.player.api;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public interface PlayerAPI {
    void setup(PlayerConfiguration playerConfiguration);
    PlayerConfiguration getConfig();
    void load(SourceConfiguration sourceConfiguration);
    void load(SourceItem sourceItem);
    void preload();
    void unload();
    void destroy();

    void play();
    void pause();
    void seek(double time);
    void timeShift(double offset);
    void mute();
    void unmute();
    boolean isPlaying();
    boolean isPaused();
    boolean isStalled();
    boolean isMuted();
    boolean isLive();
    boolean isAd();
    int getVolume();
    void setVolume(int volume);
    float getPlaybackSpeed();
    void setPlaybackSpeed(float speed);

    double getCurrentTime();
    double getDuration();
    double getTimeShift();
    double getMaxTimeShift();
    double getAudioBufferLength();
    double getVideoBufferLength();
    float getCurrentVideoFrameRate();
    int getDroppedVideoFrames();

    AudioTrack getAudio();
    AudioTrack[] getAvailableAudio();
    void setAudio(String trackId);
    SubtitleTrack getSubtitle();
    SubtitleTrack[] getAvailableSubtitles();
    void setSubtitle(String trackId);
    SubtitleTrackController addSubtitle(SubtitleTrack subtitle);
    void removeSubtitle(String trackID);
    VideoQuality getVideoQuality();
    VideoQuality[] getAvailableVideoQualities();
    void setVideoQuality(String qualityID);
    VideoQuality getPlaybackVideoData();
    AudioQuality getAudioQuality();
    AudioQuality[] getAvailableAudioQualities();
    void setAudioQuality(String qualityID);
    AudioQuality getPlaybackAudioData();
    void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate);
    Thumbnail getThumbnail(double time);

    void scheduleAd(AdItem adItem);
    void skipAd();
    void setAdViewGroup(ViewGroup adViewGroup);
    void setSurface(Surface surface);
    void setSurface(SurfaceHolder surfaceHolder);

    BufferApi getBuffer();
    LowLatencyApi getLowLatency();
    VrApi getVr();

    // The player-level forms of the low-latency and VR parts act on those parts.
    default double getLatency() { return getLowLatency().getLatency(); }
    default double getTargetLatency() { return getLowLatency().getTargetLatency(); }
    default void setTargetLatency(double targetLatency) { getLowLatency().setTargetLatency(targetLatency); }
    default LowLatencySynchronizationConfiguration getCatchupConfiguration() { return getLowLatency().getCatchupConfiguration(); }
    default void setCatchupConfiguration(LowLatencySynchronizationConfiguration c) { getLowLatency().setCatchupConfiguration(c); }
    default LowLatencySynchronizationConfiguration getFallbackConfiguration() { return getLowLatency().getFallbackConfiguration(); }
    default void setFallbackConfiguration(LowLatencySynchronizationConfiguration c) { getLowLatency().setFallbackConfiguration(c); }

    default boolean isGyroscopeEnabled() { return getVr().isGyroscopeEnabled(); }
    default void enableGyroscope() { getVr().setGyroscopeEnabled(true); }
    default void disableGyroscope() { getVr().setGyroscopeEnabled(false); }
    default boolean isTouchControlEnabled() { return getVr().isTouchControlEnabled(); }
    default void enableTouchControl() { getVr().setTouchControlEnabled(true); }
    default void disableTouchControl() { getVr().setTouchControlEnabled(false); }
    default OrientationProvider getGyroscopicOrientationProvider() { return getVr().getGyroscopicOrientationProvider(); }
    default void setGyroscopicOrientationProvider(OrientationProvider p) { getVr().setGyroscopicOrientationProvider(p); }
    default OrientationProvider getTouchOrientationProvider() { return getVr().getTouchOrientationProvider(); }
    default void setTouchOrientationProvider(OrientationProvider p) { getVr().setTouchOrientationProvider(p); }
    default ViewingDirection getViewingDirection() { return getVr().getViewingDirection(); }
    default void setViewingDirection(ViewingDirection d) { getVr().setViewingDirection(d); }
    default double getViewingDirectionChangeEventInterval() { return getVr().getViewingDirectionChangeEventInterval(); }
    default void setViewingDirectionChangeEventInterval(double i) { getVr().setViewingDirectionChangeEventInterval(i); }
    default double getViewingDirectionChangeThreshold() { return getVr().getViewingDirectionChangeThreshold(); }
    default void setViewingDirectionChangeThreshold(double t) { getVr().setViewingDirectionChangeThreshold(t); }
    default boolean isStereo() { return getVr().isStereo(); }
    default void setStereo(boolean stereo) { getVr().setStereo(stereo); }
    default void moveViewingDirection(Vector3 direction) { getVr().moveViewingDirection(direction); }
    default void setVrRenderer(VrRenderer vrRenderer) { getVr().setVrRenderer(vrRenderer); }
}
