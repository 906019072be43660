/*
 * Holds the VR playback settings: content type, stereo flag, start position, the interval and
 * threshold for viewing-direction change events, and the viewing window. Gson maps each field to
 * the JSON key in its @SerializedName, and Android Parcel support copies the same fields. A new
 * instance starts from the field defaults below. The content type and the viewing window are
 * replaced only through setters that reject null.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.Validate;

public class VRConfiguration extends Configuration {
    /**
     * Starts at NONE. setVrContentType rejects null, so the setter can never clear it.
     */
    @SerializedName("contentType")
    private VRContentType vrContentType = VRContentType.NONE;

    @SerializedName("stereo")
    private boolean stereo = false;

    @SerializedName("startPosition")
    private double startPosition = 0.0f;

    @SerializedName("viewingDirectionChangeEventInterval")
    private double viewingDirectionChangeEventInterval = 0.25;

    @SerializedName("viewingDirectionChangeThreshold")
    private double viewingDirectionChangeThreshold = 5.0;

    @SerializedName("viewingWindow")
    private VRViewingWindowConfiguration viewingWindow = new VRViewingWindowConfiguration();

    public VRConfiguration() {
        super();
    }

    public double getStartPosition() {
        return startPosition;
    }

    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    public VRViewingWindowConfiguration getViewingWindow() {
        return viewingWindow;
    }

    public VRContentType getVrContentType() {
        return vrContentType;
    }

    public boolean isStereo() {
        return stereo;
    }

    public void setStartPosition(double yaw) {
        this.startPosition = yaw;
    }

    public void setStereo(boolean stereo) {
        this.stereo = stereo;
    }

    public void setViewingDirectionChangeEventInterval(double interval) {
        this.viewingDirectionChangeEventInterval = interval;
    }

    public void setViewingDirectionChangeThreshold(double threshold) {
        this.viewingDirectionChangeThreshold = threshold;
    }

    public void setViewingWindow(VRViewingWindowConfiguration viewingWindow) {
        // Validate.notNull throws NullPointerException on null before the assignment, so the
        // previous window stays in place.
        Validate.notNull(viewingWindow);
        this.viewingWindow = viewingWindow;
    }

    public void setVrContentType(VRContentType vrContentType) {
        Validate.notNull(vrContentType);
        this.vrContentType = vrContentType;
    }

    /*
     || P A R C E L A B L E
     */

    public static final Parcelable.Creator<VRConfiguration> CREATOR = new Parcelable.Creator<VRConfiguration>() {
        @Override
        public VRConfiguration createFromParcel(Parcel in) {
            // Android calls this static CREATOR to rebuild an instance, and it hands the parcel to
            // the private constructor below.
            return new VRConfiguration(in);
        }

        @Override
        public VRConfiguration[] newArray(int size) {
            return new VRConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the private Parcel constructor. Each
        // value is read back by position, not by name.
        dest.writeParcelable(vrContentType, flags);
        // Parcel has no boolean writer, so stereo goes out as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (stereo ? 1 : 0));
        dest.writeDouble(startPosition);
        dest.writeDouble(viewingDirectionChangeEventInterval);
        dest.writeDouble(viewingDirectionChangeThreshold);
        dest.writeParcelable(viewingWindow, flags);
    }

    /**
     * Calls super(in) first and then reads the fields in the same order that writeToParcel writes
     * them. Swapping any two reads would shift every later value, for example reading the interval
     * as the start position.
     */
    private VRConfiguration(Parcel in) {
        super(in);
        this.vrContentType = in.readParcelable(VRContentType.class.getClassLoader());
        // Any byte other than 1 reads back as false.
        this.stereo = (in.readByte() == 1);
        this.startPosition = in.readDouble();
        this.viewingDirectionChangeEventInterval = in.readDouble();
        this.viewingDirectionChangeThreshold = in.readDouble();
        this.viewingWindow = in.readParcelable(VRViewingWindowConfiguration.class.getClassLoader());
    }
}
