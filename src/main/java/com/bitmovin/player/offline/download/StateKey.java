/*
 * Holds an immutable key made of three integer indices, a period, a group and a track, for use in
 * hash-based collections. Two keys are equal only when all three indices match, and the hash code
 * is built from those same three values, so equal keys always hash alike.
 */
package com.bitmovin.player.offline.download;

public final class StateKey {
    private final int groupIndex;
    private final int periodIndex;
    private final int trackIndex;

    /**
     * Callers pass the period index first, even though the fields are declared with the group
     * index first.
     */
    public StateKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public boolean equals(Object other) {
        // A key compared with itself is equal at once; otherwise the other object must be a
        // StateKey with the same three indices.
        if (this != other) {
            if (other instanceof StateKey) {
                StateKey stateKey = (StateKey) other;
                if (this.periodIndex == stateKey.periodIndex && this.groupIndex == stateKey.groupIndex && this.trackIndex == stateKey.trackIndex) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the indices with the multiplier 31 in the order period, group, track; for
        // example (1, 2, 3) gives (1*31+2)*31+3 = 1026.
        return (this.periodIndex * 31 + this.groupIndex) * 31 + this.trackIndex;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StateKey(periodIndex=");
        builder.append(this.periodIndex);
        builder.append(", groupIndex=");
        builder.append(this.groupIndex);
        builder.append(", trackIndex=");
        builder.append(this.trackIndex);
        builder.append(")");
        return builder.toString();
    }
}
