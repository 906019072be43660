// Stand-in for the video analytics SDK (not served here): the analytics licence key, the player
// key, and what each impression is tagged with (video id, title, custom data fields).
package com.bitmovin.analytics;

public class BitmovinAnalyticsConfig {
    private final String key;
    private final String playerKey;
    private String videoId;
    private String title;
    private final String[] customData = new String[5];

    public BitmovinAnalyticsConfig(String key, String playerKey) {
        this.key = key;
        this.playerKey = playerKey;
    }

    public String getKey() {
        return key;
    }

    public String getPlayerKey() {
        return playerKey;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustomData1(String value) {
        customData[0] = value;
    }

    public void setCustomData2(String value) {
        customData[1] = value;
    }

    public void setCustomData5(String value) {
        customData[4] = value;
    }

    /** Custom data field 1..5, null when unset. */
    public String getCustomData(int field) {
        return customData[field - 1];
    }
}
