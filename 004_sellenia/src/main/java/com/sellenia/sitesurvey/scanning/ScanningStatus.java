/*
 * Reports whether scanning is running and notifies listeners when that changes.
 */
package com.sellenia.sitesurvey.scanning;

import com.sellenia.commons.event.UpdateListener;

public interface ScanningStatus {

    boolean isScanning();

    void addUpdateListener(UpdateListener listener);
}
