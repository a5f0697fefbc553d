/*
 * Forwards each incoming scanning to the positioning system and pushes the resulting position to
 * the sink, but only while active. start resets the positioning system and becomes active only if
 * the system then reports ready; stop just clears the flag.
 */
package com.sellenia.sitesurvey.tracking;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.scanning.ScanningSink;

import java.util.List;

public class Tracker implements ScanningSink {

    private final PositionSink sink;
    private final SingleDevicePositioningSystem positioningSystem;
    private boolean active;

    public Tracker(PositionSink sink, SingleDevicePositioningSystem positioningSystem) {
        this.sink = sink;
        this.positioningSystem = positioningSystem;
    }

    @Override
    public void push(Scanning scanning) {
        // Scannings that arrive before start, or after stop, are dropped.
        if (!active) {
            return;
        }
        sink.push(positioningSystem.update(scanning));
    }

    public void start() {
        positioningSystem.reset();
        active = positioningSystem.isReady();
    }

    public void stop() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public List<Problem> listProblems() {
        return positioningSystem.listProblems();
    }


}
