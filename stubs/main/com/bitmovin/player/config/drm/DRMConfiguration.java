// Stand-in for the video player SDK (not served here): how a source's licence is fetched: the DRM
// system's UUID, the licence URL and the HTTP headers sent with each licence request. The builder
// gives a WidevineConfiguration for the Widevine UUID.
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DRMConfiguration implements Parcelable {
    private final UUID uuid;
    private final String licenseUrl;
    private final Map<String, String> httpHeaders;

    protected DRMConfiguration(UUID uuid, String licenseUrl, Map<String, String> httpHeaders) {
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
        this.httpHeaders = new HashMap<>(httpHeaders);
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public Map<String, String> getHttpHeaders() {
        return new HashMap<>(httpHeaders);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid.toString());
        dest.writeString(licenseUrl);
        dest.writeMap(httpHeaders);
        writeExtras(dest);
    }

    protected void writeExtras(Parcel dest) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DRMConfiguration> CREATOR = new Creator<DRMConfiguration>() {
        @Override
        public DRMConfiguration createFromParcel(Parcel source) {
            UUID uuid = UUID.fromString(source.readString());
            String url = source.readString();
            Map<String, String> headers = new HashMap<>();
            source.readMap(headers, String.class.getClassLoader());
            if (WidevineConfiguration.UUID.equals(uuid)) {
                WidevineConfiguration config = new WidevineConfiguration(url, headers);
                config.readExtras(source);
                return config;
            }
            return new DRMConfiguration(uuid, url, headers);
        }

        @Override
        public DRMConfiguration[] newArray(int size) {
            return new DRMConfiguration[size];
        }
    };

    public static class Builder {
        private UUID uuid;
        private String licenseUrl;
        private final Map<String, String> httpHeaders = new HashMap<>();

        public Builder uuid(UUID uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder licenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
            return this;
        }

        public Builder putHttpHeader(String name, String value) {
            httpHeaders.put(name, value);
            return this;
        }

        public DRMConfiguration build() {
            if (uuid == null) {
                throw new IllegalStateException("A DRM configuration needs the UUID of its DRM system");
            }
            if (WidevineConfiguration.UUID.equals(uuid)) {
                return new WidevineConfiguration(licenseUrl, httpHeaders);
            }
            return new DRMConfiguration(uuid, licenseUrl, httpHeaders);
        }
    }
}
