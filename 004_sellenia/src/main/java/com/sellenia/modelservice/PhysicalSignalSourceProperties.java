/*
 * Base for per-source records, holding only the physical signal source id in a protected field
 * that subclasses may read directly.
 */
package com.sellenia.modelservice;

public class PhysicalSignalSourceProperties {
    protected final long physicalSignalSourceId;
    
    public PhysicalSignalSourceProperties(long physicalSignalSourceId) {
        this.physicalSignalSourceId = physicalSignalSourceId;
    }
    
    public long getPhysicalSignalSourceId() {
        return physicalSignalSourceId;
    }
}
