/*
 * Stores one int in a file through AtomicFile, with zero stored as the file's absence. Writing 0
 * deletes the file and reading a missing file returns 0, so 0 round-trips with no file on disk,
 * while writeValue(5) followed by readValue() gives 5.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class IntFileStorage extends FileStorageBase {
    public IntFileStorage(File file) {
        this.file = file;
        atomicFile = new AtomicFile(file);
    }

    public void writeValue(int value) throws IOException {
        if (value == 0) {
            deleteFile();
        } else {
            DataOutputStream output = null;

            try {
                output = new DataOutputStream(atomicFile.startWrite());
                // Written with DataOutputStream.writeInt as four big-endian bytes, which is the
                // format readInt expects.
                output.writeInt(value);
                atomicFile.endWrite(output);
                // Cleared after the commit so the finally block does not close the stream again.
                output = null;
            } finally {
                Util.closeQuietly(output);
            }
        }
    }

    public int readValue() {
        if (!file.exists()) {
            return 0;
        } else {
            DataInputStream input = null;
            int retval = 0;

            try {
                input = new DataInputStream(atomicFile.openRead());
                // If the read fails, for example because the file has fewer than four bytes, the
                // error is printed and 0 is returned.
                retval = input.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Util.closeQuietly(input);
            }

            return retval;
        }
    }
}
