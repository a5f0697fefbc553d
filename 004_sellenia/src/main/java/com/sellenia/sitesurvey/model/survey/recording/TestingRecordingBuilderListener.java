/*
 * RecordingBuilderListener that records which callbacks arrived, so a test can assert on them.
 * Each callback sets its own public boolean flag, except scanningAdded, which appends the scanning
 * to addedScannings. Flags only ever change from false to true. All callback arguments except the
 * scanning are discarded.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.model.map.Position;

import java.util.LinkedList;
import java.util.List;

public class TestingRecordingBuilderListener
implements RecordingBuilderListener {
    public boolean recordingStartedCalled;
    public boolean recordingStoppedCalled;
    /**
     * Appended in call order, so repeated scannings appear once per call and tests can check
     * sequence as well as content.
     */
    public List<Scanning> addedScannings = new LinkedList<Scanning>();
    public boolean positionAdded;
    public boolean candidateUpdated;
    public boolean routePointRemoved;

    @Override
    public void recordingStarted() {
        this.recordingStartedCalled = true;
    }

    /**
     * Position and time are ignored; only the fact of the call is recorded.
     */
    public void positionAdded(Position position, TimePoint timePoint) {
        this.positionAdded = true;
    }

    @Override
    public void recordingStopped() {
        this.recordingStoppedCalled = true;
    }

    public void scanningAdded(Scanning scanning) {
        this.addedScannings.add(scanning);
    }

    @Override
    public void routePointCandidatePositionUpdated(Position position) {
        this.candidateUpdated = true;
    }

    @Override
    public void routePointRemoved(RoutePoint routePoint) {
        this.routePointRemoved = true;
    }
}
