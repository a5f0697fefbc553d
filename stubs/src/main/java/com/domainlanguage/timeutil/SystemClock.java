/*
 * Stands in for com.domainlanguage.timeutil.SystemClock of the "timeandmoney" time
 * library, which no Maven registry serves. Written from the calls this project makes.
 */
package com.domainlanguage.timeutil;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;

/**
 * The clock of this machine.
 */
public final class SystemClock {

    private static final TimeSource SOURCE = new TimeSource() {
        public TimePoint now() {
            return TimePoint.from(System.currentTimeMillis());
        }
    };

    private SystemClock() {
    }

    /** @return a time source reading the system clock. */
    public static TimeSource timeSource() {
        return SOURCE;
    }

    /** @return the current time of the system clock. */
    public static TimePoint now() {
        return SOURCE.now();
    }
}
