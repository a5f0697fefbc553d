package com.sellenia.modelservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents MIMO data.
 *
 */
public class MimoData {
    /** Maximum number of supported antenna */
    public static final int MAX_ANTENNA_COUNT = 3;
    /** Value indicating unknown RSSI */
    public static final double UNKNOWN_RSSI = Double.NEGATIVE_INFINITY;

    /**
     * Both lists are private copies and callers only get read-only views, so an instance does not
     * change after construction.
     */
    private final List<Double> controlChannelRssiList;
    private final List<Double> extensionChannelRssiList;
    
    /**
     * Copies the arguments, so later changes to the caller's lists are not seen. A null list
     * throws NullPointerException.
     */
    public MimoData(List<Double> controlChannelRssiList, List<Double> extensionChannelRssiList) {
        this.extensionChannelRssiList = new ArrayList<Double>(extensionChannelRssiList);
        this.controlChannelRssiList = new ArrayList<Double>(controlChannelRssiList);
    }
    
    /**
     * Returns list of RSSI values for the control channel.
     *
     * @return an unmodifiable list of RSSI values of control channel
     */
    public List<Double> getControlChannelRssiList() {
        return Collections.unmodifiableList(controlChannelRssiList);
    }
    
    /**
     * Returns list of RSSI values for the extension channel.
     *
     * @return an unmodifiable list of RSSI values of extension channel
     */
    public List<Double> getExtensionChannelRssiList() {
        return Collections.unmodifiableList(extensionChannelRssiList);
    }

    /**
     * Consistent with equals: equal lists have equal hash codes, so equal instances hash alike.
     */
    public int hashCode() {
        return this.controlChannelRssiList.hashCode() ^ this.extensionChannelRssiList.hashCode();
    }
    
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        // Requires an exact class match, so a NullMimoData never equals a plain MimoData holding
        // the same values.
        if(obj.getClass() != this.getClass())
            return false;
        MimoData that = (MimoData)obj;
        return that.controlChannelRssiList.equals(this.controlChannelRssiList) &&
               that.extensionChannelRssiList.equals(this.extensionChannelRssiList);
    }
    
    @Override
    public String toString() {
        return "MimoData<controlChannelRssiList: "+this.controlChannelRssiList+
                ", extensionChannelRssiList:"+this.extensionChannelRssiList+">";
    }
}
