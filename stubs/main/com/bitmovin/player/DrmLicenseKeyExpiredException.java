// Stand-in for the video player SDK (not served here), offline API: the error for downloaded
// content whose offline licence has run out. DRM licences are not rebuilt: the stand-in's licence
// replies carry no lifetime, so it never raises this; callers still catch it.
package com.bitmovin.player;

public class DrmLicenseKeyExpiredException extends Exception {

    public DrmLicenseKeyExpiredException(String message) {
        super(message);
    }
}
