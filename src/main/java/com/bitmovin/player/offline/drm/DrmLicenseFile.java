/*
 * Stores one DRM license in a single file through AtomicFile, so each write replaces the old
 * content as a whole. The layout is an int format version (0), then an int byte count, then the
 * license as Base64 text. readLicense reverses writeLicense, and delete goes through writeLicense
 * with null.
 */
package com.bitmovin.player.offline.drm;

import android.util.Base64;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DrmLicenseFile {
    private final File file;
    private final AtomicFile atomicFile;

    public DrmLicenseFile(File file) {
        this.file = file;

        this.atomicFile = new AtomicFile(file);
    }

    public void delete() throws IOException {
        writeLicense(null);
    }

    public byte[] readLicense() throws IOException {
        // A missing file reads as null, which is also what a caller gets after delete.
        if (!file.exists()) return null;

        InputStream input = null;
        try {
            input = atomicFile.openRead();
            DataInputStream dataInput = new DataInputStream(input);

            int version = dataInput.readInt();
            // writeLicense only ever writes version 0, so any higher version is rejected rather
            // than misread.
            if (version > 0) {
                throw new IOException("Unsupported drm file version: " + version);
            }

            int decodedLicenseLength = dataInput.readInt();
            byte[] decodedLicense = new byte[decodedLicenseLength];
            if (decodedLicenseLength != dataInput.read(decodedLicense)) {
                throw new IOException("Invalid drm file");
            }

            // The stored bytes are Base64 text, despite the variable name, so they are decoded
            // here back to the raw license.
            byte[] drmLicense = Base64.decode(decodedLicense, Base64.DEFAULT);
            return drmLicense;
        } finally {
            Util.closeQuietly(input);
        }
    }

    public void writeLicense(byte[] drmLicense) throws IOException {
        if (drmLicense == null) {
            atomicFile.delete();
            return;
        }
        DataOutputStream dataOutput = null;
        try {
            dataOutput = new DataOutputStream(atomicFile.startWrite());

            dataOutput.writeInt(0); // Version.

            byte[] decodedLicense = Base64.encode(drmLicense, Base64.DEFAULT);

            dataOutput.writeInt(decodedLicense.length);
            dataOutput.write(decodedLicense);
            atomicFile.endWrite(dataOutput);
            // endWrite takes over the stream, and clearing the reference means closeQuietly only
            // acts when an exception left the write unfinished.
            dataOutput = null;
        } finally {
            Util.closeQuietly(dataOutput);
        }
    }
}
