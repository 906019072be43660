/*
 * Base class holding the target file and the AtomicFile that wraps it; subclasses set both in
 * their constructors.
 */
package com.bitmovin.player.offline.storage;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.File;

public abstract class FileStorageBase {
    public AtomicFile atomicFile;
    public File file;

    public void deleteFile() {
        atomicFile.delete();
    }
}
