/*
 * Starts and stops the receiver, reports running and installed state, and notifies listeners of
 * run changes.
 */
package com.sellenia.sitesurvey.gps;

import com.sellenia.commons.event.UpdateListener;

public interface GpsRunStatusController {

    boolean isRunning();

    void addStatusListener( UpdateListener listener );

    void start();

    void stop();

    boolean isInstalled();

}
