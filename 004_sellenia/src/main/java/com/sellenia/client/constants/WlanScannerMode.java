package com.sellenia.client.constants;

/**
 * The operating modes of a scanning card, with the numbers the card driver uses for them.
 */
public enum WlanScannerMode {
    NORMAL_WLAN_MODE(0),
    SURVEY_MODE(1),
    ACTIVE_SURVEY(2),
    T301_CALIBRATION(3);

    private final int modeNumber;

    private WlanScannerMode(int modeNumber) {
        this.modeNumber = modeNumber;
    }

    public int getModeNumber() {
        return modeNumber;
    }

    /**
     * The mode with the driver's number.
     *
     * @throws IllegalArgumentException when no mode has that number
     */
    public static WlanScannerMode fromInt(int modeNumber) {
        for (WlanScannerMode each : values()) {
            if (each.modeNumber == modeNumber) {
                return each;
            }
        }
        throw new IllegalArgumentException("Unknown scanner mode " + modeNumber); //$NON-NLS-1$
    }
}
