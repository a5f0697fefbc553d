/*
 * Replays a recording's scannings in order, looping back to the start when they run out. Each one
 * is returned as a copy whose interval and station timestamps are moved onto the present given by
 * the TimeSource. previousTime remembers where the recorded timeline stopped, so each replayed
 * scanning keeps its recorded gap from the one before. When wrapping around, the gap to the
 * recording's end is added.
 */
package com.sellenia.client.testing;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.ScanningInterface;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.time.TimeMapping;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class used to play scannings from recording.
 */
public class ScanningTimeMachine {
    
    private final Recording recording;
    private Iterator<Scanning> scanningIter;
    /**
     * Recorded end of the last returned scanning, or the recording's begin after a restart.
     */
    private TimePoint previousTime;
    private final TimeSource timeSource;
    
    public ScanningTimeMachine(Recording recording, TimeSource timeSource) {
        this.recording = recording;
        this.timeSource = timeSource;
        startFromBeginningOfRecording();
    }

    /**
     * Loops around.
     * 
     * @return null if recording is empty
     */
    public Scanning nextScanning(ScanningInterface scanningInterface) {
        // Checked first, because after a restart next() on an empty iterator would throw.
        if (recording.getScanningCount() == 0) {
            return null;
        }
        
        Duration waitTime;
        if (!scanningIter.hasNext()) {
            // The unplayed tail from the last scanning to the recording end is carried into the
            // delay. Example: begin 0 s, scannings 2-3 s and 5-6 s, end 10 s; a call at now 106
            // after both were played gives waitTime 4 and gap 2, so the replay starts at 112.
            waitTime = TimeInterval.closed(previousTime, recording.getEnd()).length();
            startFromBeginningOfRecording();
        } else {
            waitTime = Duration.seconds(0);
        }
        Scanning scanning = scanningIter.next();
        
        Duration durationBetweenPreviousAndStartOfScanning
            = TimeInterval.closed(previousTime, scanning.getTimeIterval().start()).length();
        
        TimePoint scanningStart = timeSource.now().plus(waitTime).plus(durationBetweenPreviousAndStartOfScanning);
        TimeMapping mapping = new TimeMapping(scanning.getTimeIterval().start(), scanningStart);
        
        previousTime = scanning.getTimeIterval().end();
        return convertTimes(mapping, scanning);
    }

    private void startFromBeginningOfRecording() {
        previousTime = recording.getBegin();
        scanningIter = recording.scanningIterator();
    }

    private Scanning convertTimes(TimeMapping mapping, Scanning scanning) {
        // Access point measurements are reused as they are; only station timestamps and the
        // scanning interval are converted.
        List<Measurement> measurements = new LinkedList<Measurement>();
        Iterator<Measurement> iter = scanning.measurements();
        while (iter.hasNext()) {
            measurements.add(convertTimes(mapping, iter.next()));
        }
        
        return new Scanning(
                mapping.convert(scanning.getTimeIterval()),
                measurements.iterator(),
                scanning.getCard());
    }

    private Measurement convertTimes(TimeMapping mapping, Measurement measurement) {
        return new DefaultMeasurement(
                measurement.getAccessPointMeasurement(),
                convert(mapping, measurement.getStationMeasurement()));
    }

    private StationMeasurement convert(TimeMapping mapping, StationMeasurement stationMeasurement) {
        return new StationMeasurement(
                mapping.convert(stationMeasurement.getTimestamp()),
                stationMeasurement.getSignalStrength(),
                stationMeasurement.getNoise(),
                stationMeasurement.getChannel());
    }
}
