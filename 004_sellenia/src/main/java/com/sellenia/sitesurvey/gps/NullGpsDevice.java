/*
 * Stands in for a GPS device that does nothing, ignores receivers, and always reports OK on start.
 */
package com.sellenia.sitesurvey.gps;

import com.sellenia.client.gps.GpsDevice;
import com.sellenia.client.gps.GpsReceiver;
import com.sellenia.client.gps.GpsStatus;

public class NullGpsDevice implements GpsDevice {

    @Override
    public void addReceiver(GpsReceiver gpsReceiver) {
    }

    @Override
    public GpsStatus start(String email, String validationKey) {
        return GpsStatus.OK;
    }

    @Override
    public void stop() {
    }

}
