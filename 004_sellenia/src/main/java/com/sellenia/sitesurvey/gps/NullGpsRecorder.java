/*
 * Produces no GPS data, sleeping ten seconds per scan.
 */
package com.sellenia.sitesurvey.gps;

public class NullGpsRecorder implements GpsRecorder {

    @Override
    public int scan(byte[] buffer) {
        try {
            // The pause keeps a caller that scans in a loop from spinning; it always reports zero
            // bytes read.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
        }
        return 0;
    }

}
