/*
 * Assigns one physical signal source to a context by id; toString renders it as an arrow, e.g.
 * "PSSID=7 -> contextId=3".
 */
package com.sellenia.modelservice;

public class PhysicalSignalSourceContext extends PhysicalSignalSourceProperties {
    private final long contextId;

    public PhysicalSignalSourceContext(long physicalSignalSourceId, long contextId) {
        super(physicalSignalSourceId);
        this.contextId = contextId;
    }
    
    public long getContextId() {
        return contextId;
    }
    
    @Override
    public String toString() {
        return "PSSID="+getPhysicalSignalSourceId()+" -> contextId="+contextId;
    }
}
