/*
 * Stands in for com.domainlanguage.time.Duration of the "timeandmoney" time library,
 * which no Maven registry serves. Written from the calls this project makes: a length
 * of time held in milliseconds.
 */
package com.domainlanguage.time;

import com.domainlanguage.base.Ratio;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A length of time with millisecond precision; never negative.
 */
public final class Duration implements Comparable<Duration>, Serializable {

    private static final long serialVersionUID = 1L;

    static final long SECOND = 1000L;
    static final long MINUTE = 60 * SECOND;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    public static final Duration NONE = new Duration(0L);

    final long milliseconds;

    private Duration(long milliseconds) {
        if (milliseconds < 0) {
            throw new IllegalArgumentException("A duration cannot be negative: " + milliseconds + " ms");
        }
        this.milliseconds = milliseconds;
    }

    public static Duration milliseconds(long howMany) {
        return new Duration(howMany);
    }

    public static Duration seconds(long howMany) {
        return new Duration(howMany * SECOND);
    }

    public static Duration minutes(long howMany) {
        return new Duration(howMany * MINUTE);
    }

    public static Duration hours(long howMany) {
        return new Duration(howMany * HOUR);
    }

    public static Duration days(long howMany) {
        return new Duration(howMany * DAY);
    }

    public Duration plus(Duration other) {
        return new Duration(milliseconds + other.milliseconds);
    }

    /** @throws IllegalArgumentException if the other duration is longer. */
    public Duration minus(Duration other) {
        return new Duration(milliseconds - other.milliseconds);
    }

    public TimePoint addedTo(TimePoint point) {
        return TimePoint.from(point.millisecondsFromEpoc + milliseconds);
    }

    public TimePoint subtractedFrom(TimePoint point) {
        return TimePoint.from(point.millisecondsFromEpoc - milliseconds);
    }

    /** @return the interval of this length starting at the given instant (end excluded). */
    public TimeInterval startingFrom(TimePoint start) {
        return TimeInterval.over(start, true, addedTo(start), false);
    }

    /** @return the interval of this length ending at the given instant (end excluded). */
    public TimeInterval preceding(TimePoint end) {
        return TimeInterval.over(subtractedFrom(end), true, end, false);
    }

    /** @return how many times the divisor fits in this duration, exactly. */
    public Ratio dividedBy(Duration divisor) {
        return new Ratio(BigDecimal.valueOf(milliseconds), BigDecimal.valueOf(divisor.milliseconds));
    }

    public int compareTo(Duration other) {
        return Long.compare(milliseconds, other.milliseconds);
    }

    public boolean equals(Object other) {
        return other instanceof Duration && ((Duration) other).milliseconds == milliseconds;
    }

    public int hashCode() {
        return (int) (milliseconds ^ (milliseconds >>> 32));
    }

    /** @return e.g. "2 days, 3 hours, 5 seconds"; "0 milliseconds" for {@link #NONE}. */
    public String toString() {
        if (milliseconds == 0) {
            return "0 milliseconds";
        }
        long[] units = { DAY, HOUR, MINUTE, SECOND, 1L };
        String[] names = { "day", "hour", "minute", "second", "millisecond" };
        StringBuilder text = new StringBuilder();
        long rest = milliseconds;
        for (int i = 0; i < units.length; i++) {
            long count = rest / units[i];
            rest %= units[i];
            if (count > 0) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(count).append(' ').append(names[i]).append(count == 1 ? "" : "s");
            }
        }
        return text.toString();
    }
}
