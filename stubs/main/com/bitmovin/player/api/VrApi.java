// Stand-in for the video player SDK (not served here): the viewing state of 360-degree sources:
// direction, stereo, and the gyroscope/touch controls that move it.
package com.bitmovin.player.api;

import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public interface VrApi {
    boolean isGyroscopeEnabled();

    void setGyroscopeEnabled(boolean enabled);

    boolean isTouchControlEnabled();

    void setTouchControlEnabled(boolean enabled);

    OrientationProvider getGyroscopicOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider orientationProvider);

    OrientationProvider getTouchOrientationProvider();

    void setTouchOrientationProvider(OrientationProvider orientationProvider);

    ViewingDirection getViewingDirection();

    void setViewingDirection(ViewingDirection viewingDirection);

    double getViewingDirectionChangeEventInterval();

    void setViewingDirectionChangeEventInterval(double interval);

    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeThreshold(double threshold);

    boolean isStereo();

    void setStereo(boolean stereo);

    void moveViewingDirection(Vector3 direction);

    void setVrRenderer(VrRenderer vrRenderer);
}
