// Stand-in for the video player SDK (not served here): hands playback to a cast receiver and back.
package com.bitmovin.player.api;

public interface RemoteControlAPI {
    void castVideo();

    void castStop();

    boolean isCastAvailable();

    boolean isCasting();
}
