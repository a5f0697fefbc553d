/*
 * Frequency bands, each with a text name used for parsing and display.
 */
package com.sellenia.sitesurvey.model.antenna;

public enum FrequencyBand {
    TWO("2.4"), FIVE("5"), UNKNOWN("unknown");

    private final String name;

    private FrequencyBand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the text name exactly, not the constant name. "5" gives FIVE, while "FIVE", "5.0" or
     * null throw IllegalArgumentException.
     */
    public static FrequencyBand fromString(String string) {
        for (FrequencyBand each : values()) {
            if (each.getName().equals(string)) {
                return each;
            }
        }
        throw new IllegalArgumentException(String.format("Cannot parse %s into FrequencyBand", string));
    }
}
