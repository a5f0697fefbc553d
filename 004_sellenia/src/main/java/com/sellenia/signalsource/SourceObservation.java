/*
 * Immutable value object for one observed signal source: MAC address, channel, MAC source, network
 * name and access point name. Equality compares all five fields, treating two null strings as
 * equal, while the hash uses only the MAC. Instances serve as map keys in the groupers' lookups
 * and caches.
 */
package com.sellenia.signalsource;

import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.MacSource;

/**
 * This class represents an observed signal source: its MAC address, channel,
 * MAC source, network and access point name.
 */
public class SourceObservation {
    private final MACAddress macAddress;
    private final int channel;
    private final MacSource macSource;
    private final String network;
    private final String accessPointName;
    
    public SourceObservation(MACAddress address) {
        // The MAC-only form uses channel 0, MacSource.UNKNOWN and a null network and name, so it
        // equals only another observation with those same defaults.
        this(address, 0, MacSource.UNKNOWN, null, null);
    }
    
    public SourceObservation(MACAddress address, int channel, MacSource macSource, 
    		String network, String apName) {
        this.macAddress = address;
        this.channel = channel;
        this.macSource = macSource;
        this.network = network;
        this.accessPointName = apName;
    }

    public MACAddress getMac() {
        return macAddress;
    }

    public int getChannel() {
        return channel;
    }

    public MacSource getMacSource() {
        return macSource;
    }
    
    public String getSsid() {
        return network;
    }

    public String getAccessPointName() {
        return accessPointName;
    }

    @Override
    public int hashCode() {
        // Only the MAC address is hashed; equal observations always share it.
        return macAddress.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // SourceObservation, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        SourceObservation other = (SourceObservation) obj;
        
        // macAddress.equals is called directly, so a null MAC here throws NullPointerException, as
        // it does in hashCode.
        return macAddress.equals(other.macAddress) &&
            channel == other.channel &&
            macSource == other.macSource &&
            nullSafeEqualStrings(network, other.network) &&
            nullSafeEqualStrings(accessPointName, other.accessPointName);
    }

    private boolean nullSafeEqualStrings(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    @Override
    public String toString() {
        return "Source Observation: MAC=\"" + macAddress + "\"" +
        " Channel=" + channel +
        " source=" + macSource;
    }
}
