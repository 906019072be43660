// Stand-in for the video player SDK (not served here): turns a licence server's reply into the
// licence bytes handed to the DRM system.
package com.bitmovin.player.config.drm;

public interface PrepareLicenseCallback {
    byte[] prepareLicense(byte[] licenseResponse);
}
