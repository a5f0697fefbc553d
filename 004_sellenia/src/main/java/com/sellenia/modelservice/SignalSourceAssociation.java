/*
 * Maps a logical signal source id to a physical signal source id; both are final and toString
 * prints e.g. "LSSID=5 -> PSSID=7".
 */
package com.sellenia.modelservice;

public class SignalSourceAssociation {
    private final long logicalSignalSourceId;
    private final long physicalSignalSourceId;
    
    /**
     * No equals or hashCode override, so two associations with the same ids count as distinct in
     * sets and maps.
     */
    public SignalSourceAssociation(long logicalSignalSourceId, long physicalSignalSourceId) {
        this.logicalSignalSourceId = logicalSignalSourceId;
        this.physicalSignalSourceId = physicalSignalSourceId;
    }
    
    public long getLogicalSignalSourceId() {
        return logicalSignalSourceId;
    }
    
    public long getPhysicalSignalSourceId() {
        return physicalSignalSourceId;
    }
    
    @Override
    public String toString() {
        return "LSSID="+logicalSignalSourceId+" -> PSSID="+physicalSignalSourceId;
    }
}
