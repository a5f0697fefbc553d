package com.sellenia.client.constants;

/**
 * The privacy (encryption) a scanned network advertises, as the card driver reports it.
 */
public enum Security {
    PRIVACY_NONE(0),
    PRIVACY_WEP(1),
    PRIVACY_WPA(2),
    PRIVACY_WPA2(3),
    PRIVACY_UNKNOWN(-1);

    private final int code;

    private Security(int code) {
        this.code = code;
    }

    /**
     * The privacy for the driver's code; unknown codes give PRIVACY_UNKNOWN.
     */
    public static Security fromCode(int code) {
        for (Security each : values()) {
            if (each.code == code) {
                return each;
            }
        }
        return PRIVACY_UNKNOWN;
    }
}
