package com.sellenia.client.gps;

/**
 * Takes the NMEA text a GPS device delivers. Text may arrive in pieces that do not end on a line
 * boundary.
 */
public interface GpsReceiver {

    void dataReceived(String data);
}
