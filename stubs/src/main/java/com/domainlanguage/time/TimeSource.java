/*
 * Stands in for the TimeSource interface of the "timeandmoney" time library
 * (package com.domainlanguage.time), which no Maven registry serves. Written from
 * the calls this project makes.
 */
package com.domainlanguage.time;

/**
 * A source of the current time.
 */
public interface TimeSource {

    /** @return the current point in time. */
    TimePoint now();
}
