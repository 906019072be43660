// Stand-in for the video player SDK (not served here): a Widevine licence configuration; whether
// licence sessions are kept between loads, and the callback that turns the licence server's reply
// into the licence bytes.
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class WidevineConfiguration extends DRMConfiguration {
    public static final java.util.UUID UUID = new java.util.UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private boolean keepDrmSessionsAlive = false;
    private PrepareLicenseCallback prepareLicenseCallback;

    WidevineConfiguration(String licenseUrl, Map<String, String> httpHeaders) {
        super(UUID, licenseUrl, httpHeaders);
    }

    public boolean isKeepDrmSessionsAlive() {
        return keepDrmSessionsAlive;
    }

    public void setKeepDrmSessionsAlive(boolean keepDrmSessionsAlive) {
        this.keepDrmSessionsAlive = keepDrmSessionsAlive;
    }

    public PrepareLicenseCallback getPrepareLicenseCallback() {
        return prepareLicenseCallback;
    }

    public void setPrepareLicenseCallback(PrepareLicenseCallback prepareLicenseCallback) {
        this.prepareLicenseCallback = prepareLicenseCallback;
    }

    @Override
    protected void writeExtras(Parcel dest) {
        dest.writeInt(keepDrmSessionsAlive ? 1 : 0);
        dest.writeParcelable(prepareLicenseCallback instanceof Parcelable ? (Parcelable) prepareLicenseCallback : null, 0);
    }

    void readExtras(Parcel source) {
        keepDrmSessionsAlive = source.readInt() != 0;
        Parcelable callback = source.readParcelable(WidevineConfiguration.class.getClassLoader());
        if (callback instanceof PrepareLicenseCallback) {
            prepareLicenseCallback = (PrepareLicenseCallback) callback;
        }
    }
}
