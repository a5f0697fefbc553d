/*
 * Stands in for com.domainlanguage.time.TimeInterval of the "timeandmoney" time library,
 * which no Maven registry serves. Written from the calls this project makes.
 */
package com.domainlanguage.time;

import java.io.Serializable;

/**
 * An interval between two instants; each limit is either included or excluded.
 */
public final class TimeInterval implements Comparable<TimeInterval>, Serializable {

    private static final long serialVersionUID = 1L;

    private final TimePoint start;
    private final boolean startIncluded;
    private final TimePoint end;
    private final boolean endIncluded;

    public TimeInterval(TimePoint start, boolean startIncluded, TimePoint end, boolean endIncluded) {
        if (end.isBefore(start)) {
            throw new IllegalArgumentException("The end " + end + " lies before the start " + start);
        }
        this.start = start;
        this.startIncluded = startIncluded;
        this.end = end;
        this.endIncluded = endIncluded;
    }

    public static TimeInterval over(TimePoint start, boolean startIncluded, TimePoint end, boolean endIncluded) {
        return new TimeInterval(start, startIncluded, end, endIncluded);
    }

    /** @return the interval including both limits. */
    public static TimeInterval closed(TimePoint start, TimePoint end) {
        return new TimeInterval(start, true, end, true);
    }

    /** @return the interval excluding both limits. */
    public static TimeInterval open(TimePoint start, TimePoint end) {
        return new TimeInterval(start, false, end, false);
    }

    public TimePoint start() {
        return start;
    }

    public TimePoint end() {
        return end;
    }

    public boolean includesLowerLimit() {
        return startIncluded;
    }

    public boolean includesUpperLimit() {
        return endIncluded;
    }

    public boolean isClosed() {
        return startIncluded && endIncluded;
    }

    /** @return whether no instant lies in the interval, as for an open interval of length 0. */
    public boolean isEmpty() {
        return start.equals(end) && !isClosed();
    }

    public Duration length() {
        return Duration.milliseconds(end.millisecondsFromEpoc - start.millisecondsFromEpoc);
    }

    public boolean includes(TimePoint point) {
        return !isBefore(point) && !isAfter(point);
    }

    /** @return whether every instant of the interval lies before the given one. */
    public boolean isBefore(TimePoint point) {
        return endIncluded ? end.isBefore(point) : !end.isAfter(point);
    }

    /** @return whether every instant of the interval lies after the given one. */
    public boolean isAfter(TimePoint point) {
        return startIncluded ? start.isAfter(point) : !start.isBefore(point);
    }

    /**
     * @return the instants both intervals share; an open empty interval at the later start when
     *         they do not overlap.
     */
    public TimeInterval intersect(TimeInterval other) {
        TimePoint lower;
        boolean lowerIncluded;
        int c = start.compareTo(other.start);
        if (c > 0) {
            lower = start;
            lowerIncluded = startIncluded;
        } else if (c < 0) {
            lower = other.start;
            lowerIncluded = other.startIncluded;
        } else {
            lower = start;
            lowerIncluded = startIncluded && other.startIncluded;
        }
        TimePoint upper;
        boolean upperIncluded;
        c = end.compareTo(other.end);
        if (c < 0) {
            upper = end;
            upperIncluded = endIncluded;
        } else if (c > 0) {
            upper = other.end;
            upperIncluded = other.endIncluded;
        } else {
            upper = end;
            upperIncluded = endIncluded && other.endIncluded;
        }
        if (upper.isBefore(lower)) {
            return open(lower, lower);
        }
        return new TimeInterval(lower, lowerIncluded, upper, upperIncluded);
    }

    /** @return whether every instant of the other interval lies in this one. */
    public boolean covers(TimeInterval other) {
        if (other.isEmpty()) {
            return true;
        }
        int c = start.compareTo(other.start);
        boolean lowerOk = c < 0 || (c == 0 && (startIncluded || !other.startIncluded));
        c = end.compareTo(other.end);
        boolean upperOk = c > 0 || (c == 0 && (endIncluded || !other.endIncluded));
        return lowerOk && upperOk;
    }

    /** Orders by start, an included start first, then by end, an excluded end first. */
    public int compareTo(TimeInterval other) {
        int c = start.compareTo(other.start);
        if (c != 0) {
            return c;
        }
        if (startIncluded != other.startIncluded) {
            return startIncluded ? -1 : 1;
        }
        c = end.compareTo(other.end);
        if (c != 0) {
            return c;
        }
        if (endIncluded != other.endIncluded) {
            return endIncluded ? 1 : -1;
        }
        return 0;
    }

    public boolean equals(Object other) {
        if (!(other instanceof TimeInterval)) {
            return false;
        }
        TimeInterval that = (TimeInterval) other;
        if (isEmpty() && that.isEmpty()) {
            return true;
        }
        return start.equals(that.start) && end.equals(that.end) && startIncluded == that.startIncluded
            && endIncluded == that.endIncluded;
    }

    public int hashCode() {
        return isEmpty() ? 0 : start.hashCode() * 31 + end.hashCode() + (startIncluded ? 2 : 0) + (endIncluded ? 1 : 0);
    }

    public String toString() {
        return (startIncluded ? "[" : "(") + start + ", " + end + (endIncluded ? "]" : ")");
    }
}
