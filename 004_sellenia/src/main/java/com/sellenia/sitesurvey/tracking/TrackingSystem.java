/*
 * Starts tracking on request. Without an active scanning device it shows a warning. Otherwise it
 * starts the tracker, then shows the tracking view if the tracker became active, or a problem
 * report if it did not.
 */
package com.sellenia.sitesurvey.tracking;

import com.sellenia.sitesurvey.scanning.ScanningStatus;

public class TrackingSystem {

    private final TrackingPresenter trackingPresenter;
    private final ScanningStatus scanningStatus;
    private final Tracker tracker;

    public TrackingSystem(TrackingPresenter trackingPresenter, ScanningStatus scanningStatus, Tracker tracker) {
        this.trackingPresenter = trackingPresenter;
        this.scanningStatus = scanningStatus;
        this.tracker = tracker;
    }

    public void startTracking() {
        // This check comes first, so the tracker is not reset when no device is scanning.
        if (!scanningStatus.isScanning()) {
            trackingPresenter.showNoScanningDevicePresentWarning();
            return;
        }
        tracker.start();
        if (tracker.isActive()) {
            trackingPresenter.showTrackingView();
            tracker.stop();
        } else {
            trackingPresenter.showProblemReport();
        }
    }

}
