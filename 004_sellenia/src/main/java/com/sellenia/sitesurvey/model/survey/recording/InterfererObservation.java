/*
 * Immutable pairing of an interferer with the time it was seen. Two observations are equal only
 * when their classes are identical and both the interferer and the timestamp match. Hashing uses
 * the timestamp alone, which stays consistent with equals because equal observations share a
 * timestamp.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;

public class InterfererObservation {

    private final Interferer interferer;
    private final TimePoint timestamp;

    public InterfererObservation(Interferer interferer, TimePoint timestamp) {
        this.interferer = interferer;
        this.timestamp = timestamp;
    }

    public Interferer getInterferer() {
        return interferer;
    }

    public TimePoint getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        return timestamp.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        InterfererObservation that = (InterfererObservation)obj;
        return that.interferer.equals(interferer) && that.timestamp.equals(timestamp);
    }

    @Override
    public String toString() {
        return "InterfererObservation<timestamp: " + timestamp + ", interferer: " + interferer + ">";
    }

    /**
     * Builds a new InterfererType from the interferer's type, name and description on every call.
     */
    public InterfererType getInterfererType() {
        return InterfererType.create(interferer.getType(), interferer.getName(), interferer.getDescription());
    }
}
