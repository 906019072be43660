package com.bitmovin.player.abr;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;

/**
 * Delegating adaptive track selection using an {@link TrackIndexChooser}.
 * The delegating track selection uses by default a {@link AdaptiveTrackSelection} and calls the
 * callback for changing the selected format with the old and new format selected by the delegate.
 * The callback listener implementation can either keep the logic from ExoPlayer's
 * {@link AdaptiveTrackSelection}, ignore it completely or apply some filtering.
 * Therefore, {@link DelegatingTrackSelection} is a decorator of {@link AdaptiveTrackSelection},
 * while also providing hooks to customize the logic for selecting formats.
 */
public class DelegatingTrackSelection extends AdaptiveTrackSelection
{

    public static final class DelegatingTrackSelectionFactory extends Factory
    {

        @Override
        public AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup trackGroup, BandwidthMeter bandwidthMeter,
                int[] tracks, int type)
        {
            // New selections start with no chooser and act as plain adaptive selection until
            // setSelectionListener is called.
            return new DelegatingTrackSelection(trackGroup, tracks,
                    new DefaultBandwidthProvider(bandwidthMeter, bandwidthFraction, type),
                    minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs,
                    bufferedFractionToLiveEdgeForQualityIncrease, clock);
        }
    }

    public interface TrackIndexChooser
    {
        int selectTrackIndex(TrackGroup group, int previousIndex, int newIndex);
    }

    private TrackIndexChooser selectionListener;

    public DelegatingTrackSelection(TrackGroup group, int[] tracks, BandwidthProvider bandwidthProvider, long
            minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
                                    long minDurationToRetainAfterDiscardMs, float bufferedFractionToLiveEdgeForQualityIncrease,
                                    Clock clock)
    {
        super(group, tracks, bandwidthProvider, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
                minDurationToRetainAfterDiscardMs, bufferedFractionToLiveEdgeForQualityIncrease, clock);
    }

    /**
     * Passing null brings back the plain adaptive result.
     */
    public void setSelectionListener(TrackIndexChooser listener)
    {
        this.selectionListener = listener;
    }

    @Override
    public void updateSelectedTrack(
            long playbackPositionUs,
            long bufferedDurationUs,
            long availableDurationUs,
            List<? extends MediaChunk> queue,
            MediaChunkIterator[] mediaChunkIterators) {
        // Saved before super runs, because super overwrites selectedIndex and the chooser needs
        // the index from before this update.
        int oldFormatIndex = this.selectedIndex;
        // Update internal selection by the adaptive track selection logic
        super.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);
        // if no listener for changing the selection is set, simply apply AdaptiveTrackSelection
        if (this.selectionListener == null)
        {
            return;
        }

        int newFormatIndex = this.selectedIndex;
        // The group is rebuilt from this selection's own formats, so index i in it equals
        // selection index i, not the index in the original group.
        int selectedFormatIndex = this.selectionListener.selectTrackIndex(new TrackGroup(formats), oldFormatIndex,
                newFormatIndex);

        // An out-of-range result such as -1 or length is ignored, which leaves the adaptive choice
        // in place.
        if (selectedFormatIndex >= 0 && selectedFormatIndex < length)
        {
            this.selectedIndex = selectedFormatIndex;
            // If the chooser keeps the old index, the reason set by super stays as it was.
            if (oldFormatIndex != selectedFormatIndex)
            {
                // custom selection reason for a listener-driven change
                this.reason = 10000;
            }
        }
    }

    @Override
    public void onDiscontinuity()
    {
    }

    @Override
    public boolean shouldCancelChunkLoad(long playbackPositionUs, Chunk loadingChunk, List<? extends MediaChunk>
            queue)
    {
        // Always false, so a chunk already loading is never cancelled here.
        return false;
    }
}
