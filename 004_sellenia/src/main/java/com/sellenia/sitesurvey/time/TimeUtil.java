/*
 * Static helpers over the time-and-money types TimePoint, Duration and TimeInterval. They convert
 * to milliseconds, pick the earlier or later of two points, join intervals and measure distances.
 * Durations are turned into milliseconds by applying a rate of one per millisecond. Several
 * helpers build on each other: stretch uses middleOf and divide, both of which go through
 * millisecondsFrom, and offset goes through asMillis. Millisecond arithmetic uses long integer
 * division, so odd lengths lose half a millisecond.
 */
package com.sellenia.sitesurvey.time;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeRate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeUtil {

    /**
     * A rate of one unit per millisecond; over(duration) then yields the duration's length in
     * milliseconds.
     */
    private static final TimeRate MILLISECOND_RATE = new TimeRate(1.0,
        Duration.milliseconds(1));

    public static long asMillis(TimePoint timePoint) {
        return timePoint.asJavaUtilDate().getTime();
    }

    public static TimePoint middleOf(TimeInterval timeInterval) {
        long millis = millisecondsFrom(timeInterval.length());
        // Integer division rounds down: start 1000 with a length of 5 ms gives 1000 + 2 = 1002.
        return timeInterval.start().plus(Duration.milliseconds(millis / 2));
    }

    public static long millisecondsFrom(Duration duration) {
        return MILLISECOND_RATE.over(duration).longValue();
    }

    public static TimeInterval closedIntervalFrom(long start, long end) {
        return TimeInterval.closed(TimePoint.from(start), TimePoint.from(end));
    }

    public static TimeInterval closedIntervalFrom(TimeInterval interval) {
        return TimeInterval.closed(interval.start(), interval.end());
    }

    public static TimePoint earliestFrom(TimePoint tp1, TimePoint tp2) {
        // On a tie, tp1 is returned.
        if (tp1.compareTo(tp2) <= 0)
            return tp1;
        return tp2;
    }

    public static TimePoint latestFrom(TimePoint tp1, TimePoint tp2) {
        if (tp1.compareTo(tp2) >= 0)
            return tp1;
        return tp2;
    }

    public static TimeInterval join(TimeInterval a, TimeInterval b) {
        TimePoint start = earliestFrom(b.start(), a.start());
        TimePoint end = latestFrom(b.end(), a.end());
        // Spans from the earlier start to the later end, taking each bound's inclusion from the
        // interval that supplies it. For example, [10,20) joined with (10,30] gives [10,30].
        return new TimeInterval(start, minIncluded(a, b), end, maxIncluded(a,
            b));
    }

    private static boolean minIncluded(TimeInterval a, TimeInterval b) {
        // With equal starts, the bound is included if either interval includes it.
        if (a.start().equals(b.start())) {
            return a.includesLowerLimit() || b.includesLowerLimit();
        }
        if (b.start().isBefore(a.start())) {
            return b.includesLowerLimit();
        }
        return a.includesLowerLimit();
    }

    private static boolean maxIncluded(TimeInterval a, TimeInterval b) {
        // With equal ends, the bound is included if either interval includes it.
        if (a.end().equals(b.end())) {
            return a.includesUpperLimit() || b.includesUpperLimit();
        }
        if (b.end().isAfter(a.end())) {
            return b.includesUpperLimit();
        }
        return a.includesUpperLimit();
    }

    public static String describe(Duration length) {
        String pattern = Messages.getString("TimeUtil.MillisecondsPattern"); //$NON-NLS-1$
        return MessageFormat.format(pattern, millisecondsFrom(length));
    }

    public static List<TimePoint> timePointsAtRegularInterval(TimePoint start,
        Duration durationBetweenTimes, int numberOfTimes) {
        // Returns numberOfTimes points, starting with start itself; zero gives an empty list.
        List<TimePoint> timePoints = new ArrayList<TimePoint>(numberOfTimes);
        TimePoint now = start;
        for (int i = 0; i < numberOfTimes; i++) {
            timePoints.add(now);
            now = now.plus(durationBetweenTimes);
        }
        return timePoints;
    }

    public static Duration divide(Duration duration, int divisor) {
        long millisecondsFrom = millisecondsFrom(duration);
        // Truncates toward zero: 5 ms divided by 2 gives 2 ms. A divisor of zero throws
        // ArithmeticException.
        return Duration.milliseconds(millisecondsFrom / divisor);
    }

    public static TimeInterval stretch(
                                                              TimeInterval interval,
                                                              Duration newLength) {
        // Keeps the midpoint fixed: interval [0,10] with new length 4 has mid 5 and half-length 2,
        // so the result starts at 3 and runs 4 ms to 7.
        TimePoint mid = middleOf(interval);
        Duration betweenMidAndEdge = divide(newLength, 2);
        return newLength.startingFrom(mid.minus(betweenMidAndEdge));
    }

    public static Duration distance(TimeInterval timeInterval,
        TimePoint timePoint) {
        // Points inside the interval, its bounds included, have distance NONE; otherwise the
        // distance is measured to the nearer edge.
        if (timePoint.isBefore(timeInterval)) {
            return timePoint.until(timeInterval.start()).length();
        } else if (timePoint.isAfter(timeInterval)) {
            return timeInterval.end().until(timePoint).length();
        } else {
            return Duration.NONE;
        }
    }

    public static TimeInterval timeIntervalIncluding(
                    Iterable<TimePoint> timePoints) {
        Iterator<TimePoint> iterator = timePoints.iterator();
        // At least one point is required, since a closed interval needs a start and an end.
        if (!iterator.hasNext())
            throw new IllegalArgumentException();
        TimePoint first = iterator.next();
        TimePoint start = first;
        TimePoint end = first;
        while (iterator.hasNext()) {
            TimePoint each = iterator.next();
            if (each.isBefore(start))
                start = each;
            if (each.isAfter(end))
                end = each;
        }
        return TimeInterval.closed(start, end);
    }

    public static long offset(TimePoint from, TimePoint to) {
        long fromAsMillis = asMillis(from);
        long toAsMillis = asMillis(to);
        // Positive when from is later than to: from 5000 ms and to 2000 ms gives 3000.
        return fromAsMillis - toAsMillis;
    }

}
