/*
 * Links an AccumulatingValue zone to an index, with rank starting at -1 and track at null.
 */
package com.sellenia.routing;

public class ZoneNode {

    int index;

    short rank = -1;

    MeasurementEndpoint track = null;

    private AccumulatingValue zone;

    ZoneNode(AccumulatingValue zone, int index) {
        this.zone = zone;
        this.index = index;
    }

    public AccumulatingValue getZone() {
        return this.zone;
    }

    MeasurementEndpoint getTrack() {
        return this.track;
    }
}
