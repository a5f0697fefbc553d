/*
 * Immutable holder of a device's MAC, name and type, built from values or from a message, with its
 * ID derived from the MAC through PositioningEngine.macToTagId.
 */
package com.sellenia.engine.sdk;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;

public class Device {

    private final String mMac;
    private final String mName;
    private final String mType;

    public Device(final String pMac, final String pName, final String pType) {
        mMac = pMac;
        mName = pName;
        mType = pType;
    }
    /**
     * The 'mac' lookup may throw EException, which propagates, while name and type default to
     * null.
     */
    public Device(final EMsg msg) throws EException {
    	mMac = msg.get("mac");
        mName = msg.get("name", null);
        mType = msg.get("type", null);
    }

    public String getMAC() {
        return mMac;
    }

    public Long getId() {
        return PositioningEngine.macToTagId(mMac);
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public String toString() {
        return "[MAC=" + mMac +
            " name=" + mName +
            " type=" + mType + "]";
    }
}
