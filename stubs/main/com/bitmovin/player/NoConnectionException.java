// Stand-in for the video player SDK (not served here), offline API: thrown by
// OfflineContentManager.renewOfflineLicense when the device has no network connection.
package com.bitmovin.player;

public class NoConnectionException extends Exception {

    public NoConnectionException(String message) {
        super(message);
    }
}
