package com.sellenia.client.gps;

/**
 * Outcome of starting a GPS device.
 */
public enum GpsStatus {
    /** The device runs and delivers data to its receiver. */
    OK,
    /** The software that connects the GPS receiver is not installed on this machine. */
    NOT_INSTALLED,
    /** The GPS software is installed but could not be reached or started. */
    CONNECTION_FAILED
}
