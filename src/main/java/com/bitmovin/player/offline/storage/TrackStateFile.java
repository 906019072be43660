/*
 * Stores an array of TrackState records in one AtomicFile. The layout is an int format version
 * (0), an int record count, and then each record as written by TrackState.write. Reading checks
 * the version, reads that many records through TrackState.read with the given key sources, and
 * returns them in stored order. Writing an empty array deletes the file, and reading a missing
 * file returns an empty array, so an empty set round-trips with no file on disk.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TrackStateFile {
    private final File file;
    private final AtomicFile atomicFile;

    public TrackStateFile(File file) {
        this.file = file;
        atomicFile = new AtomicFile(file);
    }

    /**
     * The key sources are passed unchanged to every TrackState.read call, and read errors are
     * thrown to the caller, not swallowed.
     */
    public TrackState[] readTrackStates(TrackKeys.Source... trackKeySources) throws IOException {
        if (!file.exists()) {
            return new TrackState[0];
        } else {
            InputStream inputStream = null;

            try {
                inputStream = atomicFile.openRead();
                DataInputStream input = new DataInputStream(inputStream);
                int version = input.readInt();
                // Only version 0 is accepted here, so a file with a higher version fails with an
                // IOException before any record is read.
                if (version > 0) {
                    throw new IOException("Unsupported track state file version: " + version);
                } else {
                    int trackCount = input.readInt();
                    TrackState[] trackStates = new TrackState[trackCount];

                    for (int i = 0; i < trackCount; ++i) {
                        trackStates[i] = TrackState.read(input, trackKeySources);
                    }

                    return trackStates;
                }
            } finally {
                // Closing the underlying stream also releases the DataInputStream that wraps it.
                Util.closeQuietly(inputStream);
            }
        }
    }

    public void writeTrackStates(TrackState... trackStates) throws IOException {
        if (trackStates.length == 0) {
            atomicFile.delete();
        } else {
            DataOutputStream output = null;

            try {
                output = new DataOutputStream(atomicFile.startWrite());
                // file format version
                output.writeInt(0);
                // The count must come before the records, since the reader sizes its array from
                // it.
                output.writeInt(trackStates.length);
                int count = trackStates.length;

                for (int i = 0; i < count; ++i) {
                    TrackState.write(trackStates[i], output);
                }

                atomicFile.endWrite(output);
                output = null;
            } finally {
                Util.closeQuietly(output);
            }
        }
    }

    /**
     * Returns a new File object built from the absolute path, not the stored instance.
     */
    public File getFile() {
        return new File(file.getAbsolutePath());
    }
}
