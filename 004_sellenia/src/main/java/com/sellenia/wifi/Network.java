/*
 * Wraps an SSID as a network value. Networks are equal when their SSIDs match and sort by their
 * displayed text using a locale-aware Collator. An empty SSID counts as unknown and displays a
 * localized placeholder.
 */
package com.sellenia.wifi;

import java.text.Collator;

public class Network implements Comparable<Network> {

    private static final Collator COLLATOR = Collator.getInstance();
    
    public static Network parse(String name) {
        return new Network(name);
    }
    
    private final String ssid;

    public Network(String ssid) {
        this.ssid = ssid;
    }
    
    public String getSsid() {
        return ssid;
    }

    @Override
    public int compareTo(Network rhs) {
        // Compares toString values, so every unknown network sorts under the localized placeholder
        // rather than by its empty SSID.
        return COLLATOR.compare(toString(), rhs.toString());
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object rhs) {
        if (rhs == null) {
            return false;
        }
        // Requires exactly the same class, so a subclass instance never equals a plain Network.
        if (!rhs.getClass().equals(getClass())) {
            return false;
        }
        Network that = (Network) rhs;
        return that.ssid.equals(this.ssid);
    }

    private static final String UNKNOWN = Messages.getString("Network.unknown");
    
    @Override
    public String toString() {
        if (!isKnown()) {
            return UNKNOWN;
        }
        return ssid;
    }

    public boolean isKnown() {
        return !ssid.isEmpty();
    }
}
