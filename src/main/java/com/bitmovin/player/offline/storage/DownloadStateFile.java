/*
 * Saves and loads a single DownloadState value as its enum name in a file written through
 * ExoPlayer's AtomicFile. Reading never throws: a missing or unreadable file gives RESUMABLE, and
 * an unknown stored name gives SUSPENDED, which is written back to the file.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class DownloadStateFile extends FileStorageBase {
    public DownloadStateFile(File file) {
        this.file = file;
        atomicFile = new AtomicFile(file);
    }

    public void writeState(DownloadState state) throws IOException {
        DataOutputStream output = null;

        try {
            output = new DataOutputStream(atomicFile.startWrite());
            // Stores the enum constant's name, so renaming a constant makes older files unreadable
            // as that state.
            output.writeUTF(state.name());
            atomicFile.endWrite(output);
            // Clearing the reference after endWrite stops the finally block from closing the
            // committed stream a second time; if an earlier step throws, the stream is closed
            // without being committed.
            output = null;
        } finally {
            Util.closeQuietly(output);
        }
    }

    public DownloadState readState() {
        DownloadState retval = DownloadState.RESUMABLE;
        if (!file.exists()) {
            return retval;
        } else {
            DataInputStream input = null;

            try {
                input = new DataInputStream(atomicFile.openRead());
                retval = DownloadState.valueOf(input.readUTF());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // Unknown stored state: fall back to suspended and persist it
                try {
                    retval = DownloadState.SUSPENDED;
                    writeState(retval);
                } catch (IOException writeException) {
                    writeException.printStackTrace();
                }

                // Set again so the result is SUSPENDED even when the write-back fails.
                retval = DownloadState.SUSPENDED;
            } finally {
                Util.closeQuietly(input);
            }

            return retval;
        }
    }
}
