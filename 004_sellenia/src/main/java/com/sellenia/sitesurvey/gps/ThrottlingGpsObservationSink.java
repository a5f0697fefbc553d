/*
 * Passes an observation on to the delegate sink only when enough time has passed since the last
 * one that was passed on.
 */
package com.sellenia.sitesurvey.gps;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;

public class ThrottlingGpsObservationSink implements GpsObservationSink {

    private final TimeSource timeSource;
    private final GpsObservationSink delegateSink;
    private final Duration threshold;

    /**
     * Updated only when an observation is forwarded, so dropped observations do not extend the
     * quiet period.
     */
    private TimePoint lastPushTime;

    public ThrottlingGpsObservationSink(TimeSource timeSource, GpsObservationSink delegateSink, Duration threshold) {
        this.timeSource = timeSource;
        this.delegateSink = delegateSink;
        this.threshold = threshold;
    }

    @Override
    public void push(GpsObservation observation) {
        final TimePoint now = timeSource.now();

        // With a five-second threshold, pushes at 0 s, 3 s and 6 s forward the first, drop the
        // second, and forward the third.
        if (lastPushTime == null || lastPushTime.plus(threshold).isBefore(now)) {
            this.lastPushTime = now;
            delegateSink.push(observation);
        }
    }

}
