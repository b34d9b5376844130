/*
 * Value object whose id, name and numeric type are all fixed at construction, and toString prints
 * all three. It defines no equals or hashCode, so two instances compare by identity.
 */
package com.obravex.mediasdk.device;

/**
 * A media device found on this phone; type 1 is a camera.
 */
public class AMRTCMediaDevice {

    private final String mId;
    private final String mName;
    private final int mType;

    public AMRTCMediaDevice(String id, String name, int type) {
        this.mId = id;
        this.mName = name;
        this.mType = type;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "AMRTCMediaDevice{id=" + mId + ", name=" + mName + ", type=" + mType + "}";
    }
}
