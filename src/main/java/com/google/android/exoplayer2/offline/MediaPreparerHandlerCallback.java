/*
 * Handles messages that report the result of media preparation and turns them into DownloadHelper
 * state. On a prepared message it builds per-period, per-renderer track selection lists, runs the
 * track selector for every period, merges selections that hit the same track group, stores track
 * groups and mapped track info, then marks the helper prepared and posts OnPreparedRunnable to its
 * callback handler. On an error message it releases the preparer and posts OnPrepareErrorRunnable
 * instead. Messages arriving once the preparer is released are ignored.
 */
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class MediaPreparerHandlerCallback implements Handler.Callback {
    /**
     * Preparer whose released flag gates every message and whose downloadHelper receives the
     * results.
     */
    public final DownloadHelper.MediaPreparer mediaPreparer;

    public MediaPreparerHandlerCallback(DownloadHelper.MediaPreparer mediaPreparer) {
        this.mediaPreparer = mediaPreparer;
    }

    /**
     * Returns true only for codes 0 and 1 handled while the preparer is not released; any other
     * case returns false so the Handler may process the message itself.
     */
    @Override
    public final boolean handleMessage(Message message) {
        DownloadHelper.MediaPreparer mediaPreparer = this.mediaPreparer;
        if (!mediaPreparer.released) {
            int what = message.what;
            // Code 0 is the case where media preparation has finished.
            if (what == 0) {
                DownloadHelper downloadHelper = mediaPreparer.downloadHelper;
                // Periods and timeline must already be set; a null here throws
                // NullPointerException before any helper state changes.
                Objects.requireNonNull(downloadHelper.mediaPreparer);
                Objects.requireNonNull(downloadHelper.mediaPreparer.mediaPeriods);
                Objects.requireNonNull(downloadHelper.mediaPreparer.timeline);
                int periodCount = downloadHelper.mediaPreparer.mediaPeriods.length;
                int rendererCount = downloadHelper.rendererCapabilities.length;
                // Both grids are periods by renderers; for example 2 periods and 3 renderers give
                // 6 lists in each.
                downloadHelper.trackSelectionsByPeriodAndRenderer = (List[][]) Array.newInstance(List.class, new int[]{periodCount, rendererCount});
                downloadHelper.immutableTrackSelectionsByPeriodAndRenderer = (List[][]) Array.newInstance(List.class, new int[]{periodCount, rendererCount});
                for (int periodIndex = 0; periodIndex < periodCount; periodIndex++) {
                    for (int rendererIndex = 0; rendererIndex < rendererCount; rendererIndex++) {
                        downloadHelper.trackSelectionsByPeriodAndRenderer[periodIndex][rendererIndex] = new ArrayList();
                        // Each read-only entry wraps the mutable list at the same index, so
                        // selections added below show through it.
                        downloadHelper.immutableTrackSelectionsByPeriodAndRenderer[periodIndex][rendererIndex] = Collections.unmodifiableList(downloadHelper.trackSelectionsByPeriodAndRenderer[periodIndex][rendererIndex]);
                    }
                }
                downloadHelper.trackGroupArrays = new TrackGroupArray[periodCount];
                downloadHelper.mappedTrackInfos = new MappingTrackSelector.MappedTrackInfo[periodCount];
                for (int periodIndex = 0; periodIndex < periodCount; periodIndex++) {
                    downloadHelper.trackGroupArrays[periodIndex] = downloadHelper.mediaPreparer.mediaPeriods[periodIndex].getTrackGroups();
                    TrackSelectorResult selectTracks;
                    try {
                        // The period id pairs the timeline's uid for this period index with -1 as
                        // the window sequence number.
                        MediaSource.MediaPeriodId mediaPeriodId = new MediaSource.MediaPeriodId(downloadHelper.mediaPreparer.timeline.getUidOfPeriod(periodIndex), -1L);
                        selectTracks = downloadHelper.trackSelector.selectTracks(downloadHelper.rendererCapabilities, downloadHelper.trackGroupArrays[periodIndex], mediaPeriodId, downloadHelper.mediaPreparer.timeline);
                        // Walks the renderer slots of the result; a null selection means the
                        // selector chose nothing for that renderer.
                        for (int rendererIndex = 0; rendererIndex < selectTracks.length; rendererIndex++) {
                            TrackSelection newSelection = selectTracks.selections.trackSelections[rendererIndex];
                            if (newSelection != null) {
                                List<TrackSelection> list = downloadHelper.trackSelectionsByPeriodAndRenderer[periodIndex][rendererIndex];
                                // Merge into an existing selection of the same track group, otherwise append.
                                int selectionIndex = 0;
                                while (true) {
                                    boolean merged;
                                    if (selectionIndex < list.size()) {
                                        TrackSelection existingSelection = list.get(selectionIndex);
                                        // Track groups are matched by reference identity, not
                                        // equals().
                                        if (existingSelection.getTrackGroup() != newSelection.getTrackGroup()) {
                                            selectionIndex++;
                                            continue;
                                        }
                                        // scratchSet is shared helper state, so it is cleared
                                        // before each merge; existing indices {0,2} and new
                                        // indices {2,3} leave keys 0, 2 and 3, giving a
                                        // replacement with three indices and the shared 2 only
                                        // once.
                                        downloadHelper.scratchSet.clear();
                                        for (int j = 0; j < existingSelection.length(); j++) {
                                            downloadHelper.scratchSet.put(existingSelection.getIndexInTrackGroup(j), 0);
                                        }
                                        for (int j = 0; j < newSelection.length(); j++) {
                                            downloadHelper.scratchSet.put(newSelection.getIndexInTrackGroup(j), 0);
                                        }
                                        int[] mergedIndices = new int[downloadHelper.scratchSet.size()];
                                        for (int j = 0; j < downloadHelper.scratchSet.size(); j++) {
                                            mergedIndices[j] = downloadHelper.scratchSet.keyAt(j);
                                        }
                                        list.set(selectionIndex, new DownloadHelper.DownloadTrackSelection(existingSelection.getTrackGroup(), mergedIndices));
                                        merged = true;
                                    } else {
                                        merged = false;
                                    }
                                    // No entry had the same track group, so the new selection is
                                    // appended unchanged.
                                    if (!merged) {
                                        list.add(newSelection);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (ExoPlaybackException e) {
                        // A selector failure is rethrown unchecked, so it escapes handleMessage
                        // and no prepared callback is posted.
                        throw new UnsupportedOperationException(e);
                    }
                    downloadHelper.trackSelector.onSelectionActivated(selectTracks.info);
                    MappingTrackSelector.MappedTrackInfo[] mappedTrackInfoArr = downloadHelper.mappedTrackInfos;
                    // Mapped info is read from the selector right after this period's selection is
                    // activated and must be non-null, or NullPointerException is thrown.
                    MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = downloadHelper.trackSelector.getCurrentMappedTrackInfo();
                    Objects.requireNonNull(currentMappedTrackInfo);
                    mappedTrackInfoArr[periodIndex] = currentMappedTrackInfo;
                }
                // The prepared flag is set before posting, so code run from onPrepared already
                // sees it.
                downloadHelper.isPreparedWithMedia = true;
                Handler callbackHandler = downloadHelper.callbackHandler;
                Objects.requireNonNull(callbackHandler);
                // Posting moves the onPrepared call onto the callback handler's thread instead of
                // this one.
                callbackHandler.post(new OnPreparedRunnable(downloadHelper));
                return true;
            } else if (what == 1) {
                // Marks the preparer released once and sends code 3 to mediaSourceHandler; later
                // messages then fall through to return false.
                if (!mediaPreparer.released) {
                    mediaPreparer.released = true;
                    mediaPreparer.mediaSourceHandler.sendEmptyMessage(3);
                }
                DownloadHelper downloadHelper2 = mediaPreparer.downloadHelper;
                int sdkInt = Util.SDK_INT;
                // An obj that is not an IOException would throw ClassCastException here.
                IOException error = (IOException) message.obj;
                Handler callbackHandler = downloadHelper2.callbackHandler;
                Objects.requireNonNull(callbackHandler);
                callbackHandler.post(new OnPrepareErrorRunnable(downloadHelper2, error));
                return true;
            }
        }
        return false;
    }
}
