package com.sellenia.sitesurvey.gps;

/**
 * Source of raw GPS receiver data.
 */
public interface GpsRecorder {

    /**
     * Tries to read GPS data into the given buffer.
     * 
     * @param data
     *            - buffer where the read data will be populated.
     */
    int scan( byte[] data );
}
