/*
 * Views the tracking flow can show: tracking, a missing-device warning, and a problem report.
 */
package com.sellenia.sitesurvey.tracking;

public interface TrackingPresenter {
    void showTrackingView();
    void showNoScanningDevicePresentWarning();
    void showProblemReport();
}
