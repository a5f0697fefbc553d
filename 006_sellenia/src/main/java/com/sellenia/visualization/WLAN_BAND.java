package com.sellenia.visualization;

/**
 * IEEE 802.11 technology (band) of a WLAN signal. N_EXTENSION_CHANNEL is the secondary (bonded)
 * channel of a 40 MHz 802.11n signal.
 */
public enum WLAN_BAND {
    A("a"),
    B("b"),
    G("g"),
    N("n"),
    N_EXTENSION_CHANNEL("n_ext"),
    UNKNOWN("unknown");

    private final String name;

    private WLAN_BAND(String name) {
        this.name = name;
    }

    /**
     * The short lower-case name, "a", "b", "g", "n", "n_ext" or "unknown".
     */
    public String getName() {
        return name;
    }

    /**
     * Parses a technology name as written in adapter and project files: the short name or the
     * constant name in any case, optionally prefixed with "802.11" or "IEEE 802.11". Anything
     * else, and null, gives UNKNOWN.
     */
    public static WLAN_BAND fromString(String text) {
        if (text == null) {
            return UNKNOWN;
        }
        String s = text.trim();
        String lower = s.toLowerCase();
        if (lower.startsWith("ieee")) {
            lower = lower.substring(4).trim();
        }
        if (lower.startsWith("802.11")) {
            lower = lower.substring(6).trim();
        }
        for (WLAN_BAND band : values()) {
            if (band.name.equals(lower) || band.name().equalsIgnoreCase(s) || band.name().equalsIgnoreCase(lower)) {
                return band;
            }
        }
        return UNKNOWN;
    }
}
