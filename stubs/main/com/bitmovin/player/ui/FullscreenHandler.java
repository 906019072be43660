// Stand-in for the video player SDK (not served here): what the app does when the player view
// enters or leaves fullscreen, and the view's life-cycle calls passed on to it.
package com.bitmovin.player.ui;

public interface FullscreenHandler {
    void onFullscreenRequested();

    void onFullscreenExitRequested();

    void onResume();

    void onPause();

    void onDestroy();

    boolean isFullScreen();
}
