/*
 * Adds synchronized setters to the library bandwidth meter that overwrite its current bitrate
 * estimate and the maximum weight of its sliding percentile.
 */
package com.bitmovin.player.network;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class ConfigurableBandwidthMeter extends DefaultBandwidthMeter {
  public synchronized void setBitrateEstimate(long bitrateEstimate) {
    this.bitrateEstimate = bitrateEstimate;
  }

  public synchronized void setMaxWeight(int maxWeight) {
    this.slidingPercentile.maxWeight = maxWeight;
  }
}
