package com.sellenia.sitesurvey.exit;

import com.sellenia.sitesurvey.gps.GpsReceiverSystem;

/**
 * Exit step that shuts down the GPS receiver system it was given.
 */
public class StopGpsExitCommand implements ApplicationExitCommand {

    private final GpsReceiverSystem gpsReceiverSystem;

    public StopGpsExitCommand(GpsReceiverSystem gpsReceiverSystem) {
        this.gpsReceiverSystem = gpsReceiverSystem;
    }

    @Override
    public void exit() {
        this.gpsReceiverSystem.shutdown();
    }
}
