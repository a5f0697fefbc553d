package com.sellenia.sitesurvey.scanning;

import com.sellenia.commons.event.UpdateListener;

/**
 * A dummy implementation of {@link ScanningStatus} that has settable status.
 */
public class DummyScanningStatus implements ScanningStatus {

    /**
     * Public fields are set directly to simulate a status.
     */
    public boolean scanning = true;
    public UpdateListener listener;

    @Override
    public void addUpdateListener(UpdateListener listener) {
        // Keeps only one listener, so a second registration replaces the first.
        this.listener = listener;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

}
