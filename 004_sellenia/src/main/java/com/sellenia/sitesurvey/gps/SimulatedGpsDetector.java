/*
 * Receives reports of whether each incoming NMEA sentence was simulated or real.
 */
package com.sellenia.sitesurvey.gps;

public interface SimulatedGpsDetector {

    void gotSimulatedNmeaSentence();

    void gotRealNmeaSentence();

}
