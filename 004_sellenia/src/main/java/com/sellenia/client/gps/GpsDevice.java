package com.sellenia.client.gps;

/**
 * A source of NMEA sentences from a GPS receiver.
 */
public interface GpsDevice {

    /**
     * The receiver gets the device's data once it is started.
     */
    void addReceiver(GpsReceiver gpsReceiver);

    /**
     * Starts delivering data. The e-mail address and licence key are those of the GpsGate software
     * that some devices go through.
     */
    GpsStatus start(String email, String licenseKey);

    void stop();
}
