/*
 * Maps the formats of one track type to player-API qualities and steers ExoPlayer's track
 * selection for that type. When tracks change, the first selection with a supported mime type is
 * taken and, if its track group differs from the current one, the quality list is rebuilt from
 * every format in that group. selectQuality turns a quality id into a selection override on the
 * matching renderer, or into the "auto" path, and reports the change through
 * onCurrentQualityChanged. Decoder input formats flow through setFormat to onNextQualityChanged,
 * and downstream formats of loaded media flow through onCompleteFormatChange to onQualityChanged.
 * trackIndexResolver lets an adaptive selection be redirected to the id returned by getMappedId.
 */
package com.bitmovin.player.quality.base;

import android.util.Pair;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.PlayerEventListener;
import com.bitmovin.player.abr.AdaptiveTrackSelection2;
import com.bitmovin.player.abr.DelegatingTrackSelection;
import com.bitmovin.player.events.EventListener2;
import com.bitmovin.player.events2.EventBus;
import com.bitmovin.player.license.CastStateStore;
import com.bitmovin.player.quality.BasePlayerComponent;
import com.bitmovin.player.quality.PlaybackModule;
import com.bitmovin.player.util.common.LabelUtils;
import com.bitmovin.player.util.common.PlayerUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.Validate;

/**
 * Base class for handling quality selection. BaseQualitySelector manages track groups and
 * qualities, allows changing the quality by setting selection overrides on the track
 * selector, and notifies subclasses about quality changes.
 */
public abstract class BaseQualitySelector<E extends Quality> extends BasePlayerComponent implements PlaybackModule {
    /**
     * Compared against renderer track types, decoder input events and media load data, so every
     * listener only reacts to this one type.
     */
    private final int trackType;
    private final E defaultQuality;

    /**
     * Replaced with a new list by updateQualities rather than changed in place, so references to
     * an earlier list go stale; reset clears the current list in place.
     */
    public List<E> qualities;
    /**
     * The quality last chosen through selectQuality; equal to the default quality after a reset or
     * an "auto" selection.
     */
    public E currentQuality;
    /**
     * Quality of the format the decoder currently receives, set only through updateNextQuality.
     */
    public E nextQuality;
    /**
     * Last downstream format handled by onCompleteFormatChange, used both to skip repeats and to
     * find the previous quality.
     */
    public Format pendingFormat;
    /**
     * Last decoder input format handled by setFormat, used both to skip repeats and to find the
     * previous quality.
     */
    public Format currentFormat;

    public EventBus eventBus;
    public CastStateStore sourceProvider;
    public ExoPlayerWrapper player;
    public AdaptiveTrackSelection2 trackSelector;
    /**
     * Track group the quality list was last built from; onTracksChanged rebuilds only when the
     * selected group differs from it.
     */
    public TrackGroup currentTrackGroup;

    /**
     * trackSelectionFactory is only validated here, while eventBus and sourceProvider are stored
     * without a check. refresh runs inside the constructor, so an override executes before the
     * subclass's own field initializers.
     */
    public BaseQualitySelector(final int trackType, final E defaultQuality, final EventBus eventBus,
                               final CastStateStore sourceProvider, final ExoPlayerWrapper player,
                               final AdaptiveTrackSelection2 trackSelector, final TrackSelection.Factory trackSelectionFactory) {
        super();

        Validate.notNull(defaultQuality);
        Validate.notNull(player);
        Validate.notNull(trackSelector);
        Validate.notNull(trackSelectionFactory);

        this.trackType = trackType;
        this.defaultQuality = defaultQuality;
        this.eventBus = eventBus;
        this.sourceProvider = sourceProvider;
        this.player = player;
        this.trackSelector = trackSelector;

        qualities = new ArrayList<>();
        reset();
        refresh();
    }

    /**
     * Returns a new random UUID string on each call.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Linear search of the current list by exact id; expects every stored quality to have a
     * non-null id and returns null when none matches.
     */
    @Nullable
    public E getQualityById(final String id) {
        for (final E quality : qualities) {
            if (quality.getId().equals(id)) {
                return quality;
            }
        }

        return null;
    }

    /**
     * Example: with qualities "v1" and "v2" and current "v1", selecting "v2" finds the renderer
     * for trackType, locates v2 in the renderer's track groups, pins that one track with an
     * override and fires onCurrentQualityChanged(v1, v2). Selecting "v1" again, an unknown id or a
     * null id changes nothing.
     */
    public void selectQuality(final String qualityId) {
        if (qualityId == null) {
            return;
        }

        // The same renderer index is used both to read the mapped track groups and to set the
        // override.
        final int rendererIndex = findRendererIndex(player, trackType);
        final MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return; // current track selection not set or prepared
        }

        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);

        // 'auto' adjusts the selection override of this renderer and selects the default quality
        if (qualityId.equalsIgnoreCase("auto")) {
            final DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
            DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();

            // "auto" matches case-insensitively; the renderer's existing override is validated
            // against the present track groups and only a valid one is handed to
            // applySelectionOverride before the parameters are set.
            final DefaultTrackSelector.SelectionOverride validatedOverride =
                    PlayerUtils.validateSelectionOverride(parameters.getSelectionOverride(rendererIndex, trackGroups), trackGroups);
            if (validatedOverride != null) {
                builder = PlayerUtils.applySelectionOverride(builder, trackGroups, rendererIndex, validatedOverride);
            }

            trackSelector.setParameters(builder);
            // Fires onCurrentQualityChanged only if the current quality was not already the
            // default.
            setQuality(defaultQuality);
            return;
        }

        final E newQuality = getQualityById(qualityId);
        if (newQuality == null) {
            return;
        }

        // Reselecting the current quality returns before the track selector parameters are
        // touched.
        if (currentQuality != null && newQuality.getId().equals(currentQuality.getId())) {
            return;
        }

        // Holds the index of the first track group containing the id and the track index inside
        // it; null when the id is in the list but not in the renderer's groups.
        final Pair<Integer, Integer> formatPosition = findFormatPosition(trackGroups, qualityId);
        if (formatPosition == null) {
            return;
        }

        final DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        // An override with one track index restricts this renderer to exactly that track of the
        // given group.
        builder.setSelectionOverride(rendererIndex, trackGroups,
                new DefaultTrackSelector.SelectionOverride(formatPosition.first, formatPosition.second));

        trackSelector.setParameters(builder);
        setQuality(newQuality);
    }

    /**
     * Hooks three player listener types and two bus events, then resets so each run starts from an
     * empty state.
     */
    @Override
    public void start() {
        super.start();

        player.addListener(playerEventListener);
        player.addMediaSourceEventListener(mediaSourceListener);
        player.addAnalyticsListener(analyticsListener);

        eventBus.addListener(SourceUnloadedEvent.class, sourceUnloadedListener);
        eventBus.addListener(ConfigurationUpdatedEvent.class, configUpdatedListener);

        reset();
    }

    /**
     * Removes exactly the instances added in start and resets before the base class stops.
     */
    @Override
    public void stop() {
        player.removeListener(playerEventListener);
        player.removeMediaSourceEventListener(mediaSourceListener);
        player.removeAnalyticsListener(analyticsListener);

        eventBus.removeListener(SourceUnloadedEvent.class, sourceUnloadedListener);
        eventBus.removeListener(ConfigurationUpdatedEvent.class, configUpdatedListener);

        reset();
        super.stop();
    }

    /**
     * Resets (or initializes) the state of the quality selector.
     */
    public void reset() {
        // Clears in place and drops all tracked formats and the track group, so the next
        // onTracksChanged always rebuilds the list.
        qualities.clear();
        currentQuality = defaultQuality;
        nextQuality = null;
        pendingFormat = null;
        currentFormat = null;
        currentTrackGroup = null;
    }

    /**
     * Called on creation and when the configuration was updated. Does nothing by default.
     */
    public void refresh() {
    }

    /**
     * Determines whether the given mime type is supported by this quality selector.
     *
     * @param mimeType the mime type from exo player
     * @return whether the given mime type is supported by this quality selector.
     */
    public abstract boolean isSupportedMimeType(final String mimeType);

    /**
     * Given a format, create the corresponding quality.
     *
     * @param format the format from exo player
     * @return a quality of the player API
     */
    public abstract E getQualityForFormat(final Format format);

    /**
     * Given a quality and a label, create a copy of the given quality with the given label.
     *
     * @param quality the quality to copy
     * @param label   a new label
     * @return a modified copy of the given quality
     */
    public abstract E copyWithLabel(final E quality, final String label);

    /**
     * Get the id of the quality that should be selected instead of the given one.
     *
     * @param id the id of a known quality
     * @return the id of the quality to be selected
     */
    public abstract String getMappedId(final String id);

    /**
     * Whether quality selection flow should be enabled.
     * @return if quality selection is enabled
     */
    public abstract boolean isQualitySelectionEnabled();

    /**
     * Callback for changes of the selected quality.
     *
     * @param oldQuality the previously selected quality
     * @param newQuality the newly selected quality
     */
    public abstract void onCurrentQualityChanged(final E oldQuality, final E newQuality);

    /**
     * Callback for changes of the quality of the format the decoder receives.
     * @param oldQuality the quality of the previous format, may be null
     * @param newQuality the quality of the new format, may be null
     */
    public abstract void onNextQualityChanged(final E oldQuality, final E newQuality);

    /**
     * Callback for changes of the quality of the downstream format of the loaded media.
     * @param oldQuality the quality of the previous format, may be null
     * @param newQuality the quality of the new format, may be null
     */
    public abstract void onQualityChanged(final E oldQuality, final E newQuality);
    
    /**
     * Unlike setQuality, notifies even when both qualities are equal, for example two formats that
     * map to no known quality.
     */
    private void updateNextQuality(final E previousQuality, final E newQuality) {
        nextQuality = newQuality;
        onNextQualityChanged(previousQuality, newQuality);
    }

    /**
     * Null-safe equality check, so the callback fires only on a real change, including changes to
     * or from null.
     */
    private void setQuality(final E newQuality) {
        if (PlayerUtils.equalsNullSafe(currentQuality, newQuality)) {
            return;
        }

        E previousQuality = currentQuality;
        currentQuality = newQuality;
        onCurrentQualityChanged(previousQuality, newQuality);
    }

    /**
     * Qualities are resolved by format id against the current list, so a format without a matching
     * quality maps to null. Example: currentFormat A with quality qa, then format B with quality
     * qb gives onNextQualityChanged(qa, qb); a following null format gives (qb, null).
     */
    public void setFormat(final Format format) {
        if (PlayerUtils.equalsNullSafe(format, currentFormat)) {
            return;
        }

        E newQuality = format == null ? null : getQualityById(format.id);
        E previousQuality = currentFormat != null ? getQualityById(currentFormat.id) : null;

        currentFormat = format;
        updateNextQuality(previousQuality, newQuality);
    }

    /**
     * Mirrors setFormat for downstream formats of loaded media, tracking pendingFormat and calling
     * onQualityChanged; nextQuality and currentFormat are left alone.
     */
    private void onCompleteFormatChange(final Format format) {
        if (PlayerUtils.equalsNullSafe(format, pendingFormat)) {
            return;
        }

        E newQuality = format == null ? null : getQualityById(format.id);
        E previousQuality = pendingFormat != null ? getQualityById(pendingFormat.id) : null;

        pendingFormat = format;
        onQualityChanged(previousQuality, newQuality);
    }

    /**
     * Recreate the local quality instances from a new track group.
     *
     * @param trackGroup the newly selected track group
     */
    public void updateQualities(final @Nullable TrackGroup trackGroup) {
        // A null group means no qualities: the list is replaced with an empty one. Otherwise
        // qualities follow the group's track order, so entry i corresponds to format i.
        final List<E> newQualities = new ArrayList<>();
        if (trackGroup == null) {
            qualities = newQualities; // we define 'no qualities' === empty list
            return;
        }

        for (int i = 0; i < trackGroup.length; i++) {
            newQualities.add(createQuality(trackGroup.getFormat(i)));
        }
        qualities = newQualities;
    }

    /**
     * Creates the quality for a format, using the label determined for the source if it differs.
     */
    public E createQuality(Format format) {
        // Builds the quality from the format and, when the label derived from the current source
        // item differs, returns a copy carrying that label.
        final E quality = getQualityForFormat(format);
        final String label = LabelUtils.getLabel(sourceProvider.get().getSourceItem(), quality);
        return PlayerUtils.equalsNullSafe(label, quality.getLabel()) ? quality :
                copyWithLabel(quality, label);
    }

    /**
     * Only onDecoderInputFormatChanged acts; onIsLoadingChanged forwards to onLoadingChanged,
     * which is empty here, and every other callback does nothing.
     */
    private AnalyticsListener analyticsListener = new AnalyticsListener() {
        public void onAudioAttributesChanged(final EventTime eventTime, final AudioAttributes audioAttributes) {
        }

        @Override
        public void onAudioUnderrun(final EventTime eventTime, final int bufferSize, final long bufferSizeMs,
                                    final long elapsedSinceLastFeedMs) {
        }

        @Override
        public void onBandwidthEstimate(final EventTime eventTime, final int totalLoadTimeMs,
                                        final long totalBytesLoaded, final long bitrateEstimate) {
            // do nothing
        }

        @Override
        public void onDroppedVideoFrames(final EventTime eventTime, final int droppedFrames, final long elapsedMs) {
            // do nothing
        }

        @Override
        public void onDrmKeysLoaded(final EventTime eventTime) {
        }

        @Override
        public void onDrmSessionManagerError(final EventTime eventTime, final Exception error) {
        }

        @Override
        public void onDrmKeysRestored(final EventTime eventTime) {
        }

        @Override
        public void onDrmKeysRemoved(final EventTime eventTime) {
        }

        @Override
        public void onDownstreamFormatChanged(final EventTime eventTime, final MediaLoadData mediaLoadData) {
            // do nothing
        }

        @Override
        public void onIsLoadingChanged(final EventTime eventTime, final boolean isLoading) {
            onLoadingChanged(eventTime, isLoading);
        }

        @Override
        @Deprecated
        public void onLoadingChanged(final EventTime eventTime, final boolean isLoading) {
            // do nothing
        }

        @Override
        public void onLoadError(final EventTime eventTime, final LoadEventInfo loadEventInfo,
                                final MediaLoadData mediaLoadData, final IOException error, final boolean wasCancelled) {
            // do nothing
        }

        @Override
        public void onMetadata(final EventTime eventTime, final Metadata metadata) {
            // do nothing
        }

        @Override
        @Deprecated
        public void onDecoderInitialized(final EventTime eventTime, final int trackType, final String decoderName, final long initializationDurationMs) {
            // do nothing
        }

        @Override
        public void onAudioDecoderInitialized(final EventTime eventTime, final String decoderName, final long initializationDurationMs) {
            // do nothing
        }

        @Override
        public void onVideoDecoderInitialized(final EventTime eventTime, final String decoderName, final long initializationDurationMs) {
            // do nothing
        }

        @Override
        public void onVolumeChanged(final EventTime eventTime, final float volume) {
            // do nothing
        }

        @Override
        public void onAudioInputFormatChanged(final EventTime eventTime, final Format format) {
            // do nothing
        }

        @Override
        public void onAudioPositionAdvancing(final EventTime eventTime, final long playoutStartSystemTimeMs) {
            // do nothing
        }

        @Override
        @Deprecated
        public void onSeekProcessed(final EventTime eventTime) {
            // do nothing
        }

        @Override
        public void onSeekStarted(final EventTime eventTime) {
            // do nothing
        }

        @Override
        public void onTracksChanged(final EventTime eventTime, final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
            // do nothing
        }

        @Override
        @Deprecated
        public void onDecoderDisabled(final EventTime eventTime, final int trackType, final DecoderCounters decoderCounters) {
            // do nothing
        }

        @Override
        public void onSurfaceSizeChanged(final EventTime eventTime, final int width, final int height) {
        }

        @Override
        public void onLoadStarted(final EventTime eventTime, final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData) {
            // do nothing
        }

        @Override
        public void onLoadCompleted(final EventTime eventTime, final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData) {
            // do nothing
        }

        @Override
        public void onTimelineChanged(final EventTime eventTime, final int reason) {
            // do nothing
        }

        @Override
        public void onDrmSessionAcquired(final EventTime eventTime) {
        }

        @Override
        public void onSkipSilenceEnabledChanged(final EventTime eventTime, final boolean skipSilenceEnabled) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(final EventTime eventTime, final int playbackSuppressionReason) {
        }

        @Override
        public void onVideoEnabled(final EventTime eventTime, final DecoderCounters counters) {
        }

        @Override
        public void onVideoDisabled(final EventTime eventTime, final DecoderCounters counters) {
        }

        @Override
        public void onMediaItemTransition(final EventTime eventTime, final MediaItem mediaItem, final int reason) {
            // do nothing
        }

        @Override
        public void onIsPlayingChanged(final EventTime eventTime, final boolean isPlaying) {
            // do nothing
        }

        @Override
        @Deprecated
        public void onDecoderEnabled(final EventTime eventTime, final int trackType, final DecoderCounters decoderCounters) {
        }

        @Override
        @Deprecated
        public void onPlayerStateChanged(final EventTime eventTime, final boolean playWhenReady, final int playbackState) {
            // do nothing
        }

        @Override
        public void onLoadCanceled(final EventTime eventTime, final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData) {
            // do nothing
        }

        @Override
        public void onPlaybackStateChanged(final EventTime eventTime, final int state) {
            // do nothing
        }

        @Override
        public void onDrmSessionReleased(final EventTime eventTime) {
        }

        @Override
        public void onVideoInputFormatChanged(final EventTime eventTime, final Format format) {
            // do nothing
        }

        @Override
        public void onUpstreamDiscarded(final EventTime eventTime, final MediaLoadData mediaLoadData) {
            // do nothing
        }

        @Override
        public void onAudioSessionId(final EventTime eventTime, final int audioSessionId) {
        }

        @Override
        public void onPlayerError(final EventTime eventTime, final ExoPlaybackException error) {
            // do nothing
        }

        @Override
        public void onPlaybackParametersChanged(final EventTime eventTime, final PlaybackParameters playbackParameters) {
        }

        public void onRepeatModeChanged(final EventTime eventTime, int repeatMode) {
        }

        @Override
        public void onVideoSizeChanged(final EventTime eventTime, final int width, final int height,
                                       final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        }

        public void onShuffleModeChanged(final EventTime eventTime, final boolean shuffleModeEnabled) {
        }

        @Override
        public void onRenderedFirstFrame(final EventTime eventTime, final Surface surface) {
        }

        @Override
        public void onAudioDisabled(final EventTime eventTime, final DecoderCounters counters) {
        }

        @Override
        public void onPlayWhenReadyChanged(final EventTime eventTime, final boolean playWhenReady, final int reason) {
            // do nothing
        }

        @Override
        public void onDecoderInputFormatChanged(final EventTime eventTime, final int trackType, final Format format) {
            // Drops decoder events for other track types and any arriving while the component is
            // not running.
            if (trackType != BaseQualitySelector.this.trackType || !isRunning()) {
                return;
            }

            setFormat(format);
        }

        @Override
        public void onVideoFrameProcessingOffset(final EventTime eventTime, final long totalProcessingOffsetUs,
                                                 final int frameCount) {
        }

        @Override
        public void onPositionDiscontinuity(final EventTime eventTime, int reason) {
        }

        @Override
        public void onAudioEnabled(final EventTime eventTime, final DecoderCounters counters) {
        }
    };

    /**
     * Only onDownstreamFormatChanged acts; the load callbacks are empty.
     */
    private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            // The track format may be null, which onCompleteFormatChange turns into a null new
            // quality.
            if (!isRunning() || mediaLoadData.trackType != trackType) {
                return;
            }

            onCompleteFormatChange(mediaLoadData.trackFormat);
        }

        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCancelled) {

        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        }
    };

    /**
     * Only onTracksChanged acts; onIsLoadingChanged forwards to onLoadingChanged and the other
     * callbacks are empty.
     */
    private PlayerEventListener playerEventListener = new PlayerEventListener() {
        @Override
        public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            onLoadingChanged(isLoading);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            // do nothing
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // do nothing
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (!isRunning()) {
                return;
            }

            // Takes the first selection whose selected format has a supported mime type; none
            // leaves the group null, which empties the quality list.
            TrackSelection selection = findMatchingSelection(trackSelections);
            TrackGroup trackGroup = selection == null ? null : selection.getTrackGroup();

            // An unchanged group keeps the existing quality instances and their labels.
            if (PlayerUtils.equalsNullSafe(currentTrackGroup, trackGroup)) {
                return;
            }

            currentTrackGroup = trackGroup;
            updateQualities(trackGroup);
        }

    };

    @Nullable
    private TrackSelection findMatchingSelection(TrackSelectionArray selections) {
        for (int i = 0; i < selections.length; i++) {
            final TrackSelection selection = selections.get(i);
            if (selection == null) {
                continue;
            }

            final Format format = selection.getSelectedFormat();
            if (format == null) {
                continue;
            }

            if (!isSupportedMimeType(format.sampleMimeType)) {
                continue;
            }

            return selection;
        }

        return null;
    }

    /**
     * Returns C.INDEX_UNSET whenever it has no replacement track. Example: if "v3" has a known
     * quality and getMappedId("v3") returns "v2", it returns v2's index in the group, or
     * C.INDEX_UNSET if v2 is not in that group.
     */
    public DelegatingTrackSelection.TrackIndexChooser trackIndexResolver =
            new DelegatingTrackSelection.TrackIndexChooser() {
                @Override
                public int selectTrackIndex(TrackGroup trackGroup, int rendererIndex, int trackIndex) {
                    if (!isRunning()) {
                        return C.INDEX_UNSET;
                    }

                    if (!isQualitySelectionEnabled()) {
                        return C.INDEX_UNSET;
                    }

                    final Format format = trackGroup.getFormat(trackIndex);
                    // Only formats that already have a quality in the current list can be
                    // redirected.
                    final E knownFormat = getQualityById(format.id);
                    if (knownFormat == null) {
                        return C.INDEX_UNSET;
                    }

                    final String mappedId = getMappedId(format.id);
                    // A null mapped id or one equal to the format's own id means the proposed
                    // track stays.
                    if (mappedId == null || mappedId.equals(format.id)) {
                        return C.INDEX_UNSET;
                    }

                    return indexOfFormat(trackGroup, mappedId);
                }
            };

    private final EventListener2<ConfigurationUpdatedEvent> configUpdatedListener = event -> onConfigurationUpdated(event);

    /**
     * Configuration updates trigger refresh only while running.
     */
    private void onConfigurationUpdated(final ConfigurationUpdatedEvent event) {
        if (!isRunning()) {
            return;
        }

        refresh();
    }

    private final EventListener2<SourceUnloadedEvent> sourceUnloadedListener = event -> onSourceUnloaded(event);

    /**
     * A source unload resets state only while running; stop resets on its own.
     */
    private void onSourceUnloaded(final SourceUnloadedEvent event) {
        if (!isRunning()) {
            return;
        }

        reset();
    }

    /**
     * Returns the first renderer whose track type matches, or C.INDEX_UNSET when none does.
     */
    public static int findRendererIndex(final ExoPlayerWrapper player, final int trackType) {
        for (int rendererIndex = 0; rendererIndex < player.getRendererCount(); rendererIndex++) {
            if (player.getTrackType(rendererIndex) == trackType) {
                return rendererIndex;
            }
        }
        return C.INDEX_UNSET;
    }

    /**
     * Scans the groups in order and returns (group index, track index) of the first format with
     * the id, or null. Example: groups [[a, b], [c]] and id "c" give (1, 0).
     */
    public static Pair<Integer, Integer> findFormatPosition(final TrackGroupArray trackGroups,
                                                            final String formatId) {
        for (int i = 0; i < trackGroups.length; i++) {
            final TrackGroup trackGroup = trackGroups.get(i);
            final int trackIndex = indexOfFormat(trackGroup, formatId);
            if (trackIndex >= 0) {
                return new Pair<>(i, trackIndex);
            }
        }
        return null;
    }

    /**
     * Formats with a null id never match; returns the first matching track index or C.INDEX_UNSET.
     */
    public static int indexOfFormat(final TrackGroup trackGroup, final String formatId) {
        for (int i = 0; i < trackGroup.length; i++) {
            final Format format = trackGroup.getFormat(i);
            if (format.id != null && format.id.equals(formatId)) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }
}
