package com.sellenia.sitesurvey.gps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans each pushed GPS observation out to every registered sink, in the order the sinks were
 * added.
 */
public class DefaultGpsObservationSource implements GpsObservationSource, GpsObservationSink {

    /**
     * Because CopyOnWriteArrayList is used, sinks can be added while a push is running; that push
     * iterates over a snapshot, so the new sink first sees the next observation.
     */
    List<GpsObservationSink> sinks = new CopyOnWriteArrayList<GpsObservationSink>();

    public void addSink(GpsObservationSink sink) {
        // Adding the same sink twice makes it receive each observation twice.
        sinks.add(sink);
    }

    public void push(GpsObservation observation) {
        for (GpsObservationSink each : sinks) {
            each.push(observation);
        }
    }
}
