/*
 * Two static helpers used by offline download code. One finds the track type of an ExoPlayer
 * Format from its sample MIME type, falling back to the frame size. The other keeps only the
 * offline option entries whose action matches a requested action and turns each kept entry into a
 * stream key through OptionEntryFactory.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.OptionEntryFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TrackUtils {
    private static final Logger logger = LoggerFactory.getLogger(DownloadHandler.class);

    public static final Logger getLogger() {
        return logger;
    }

    /**
     * MimeTypes.getTrackType maps the MIME type to a track type; without a MIME type the result
     * stays -1 unless the format has a size.
     */
    private static final int resolveTrackType(Format format) {
        int trackType;
        if (format.sampleMimeType != null) {
            trackType = MimeTypes.getTrackType(format.sampleMimeType);
        } else {
            trackType = -1;
            // Formats without a mime type but with dimensions are treated as video
            if (format.width != -1 && format.height != -1) {
                trackType = 2;
            }
        }
        return trackType;
    }

    public static final int getTrackType(Format format) {
        return resolveTrackType(format);
    }

    /**
     * Public entry point with raw List types; it hands off to toStreamKeys, whose result holds
     * StreamKey values.
     */
    public static final List getStreamKeys(List entries, OfflineOptionEntryAction type) {
        return toStreamKeys(entries, type);
    }

    /**
     * Works in two passes: first it filters by action, then it converts each kept entry. Input
     * order is kept, and an empty input or no matches gives an empty list.
     */
    private static final List<StreamKey> toStreamKeys(List<? extends OfflineOptionEntry> entries, OfflineOptionEntryAction type) {
        ArrayList<OfflineOptionEntry> filtered = new ArrayList<>();
        Iterator<? extends OfflineOptionEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            OfflineOptionEntry entry = iterator.next();
            // Entries with no action are skipped, so a null type never matches anything.
            if (entry.getAction() != null && entry.getAction() == type) {
                filtered.add(entry);
            }
        }

        // Sized to the filtered count because each kept entry yields exactly one key.
        ArrayList streamKeys = new ArrayList<>(filtered.size());
        for (OfflineOptionEntry entry : filtered) {
            streamKeys.add(OptionEntryFactory.create(entry));
        }

        return streamKeys;
    }
}
