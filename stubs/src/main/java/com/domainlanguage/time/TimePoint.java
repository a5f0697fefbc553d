/*
 * Stands in for com.domainlanguage.time.TimePoint of the "timeandmoney" time library,
 * which no Maven registry serves. Written from the calls this project makes: an
 * instant held as milliseconds since 1970-01-01T00:00:00 UTC.
 */
package com.domainlanguage.time;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * An instant in time, with millisecond precision.
 */
public final class TimePoint implements Comparable<TimePoint>, Serializable {

    private static final long serialVersionUID = 1L;

    static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    final long millisecondsFromEpoc;

    private TimePoint(long millisecondsFromEpoc) {
        this.millisecondsFromEpoc = millisecondsFromEpoc;
    }

    /** @return the instant the given number of milliseconds after 1970-01-01T00:00:00 UTC. */
    public static TimePoint from(long millisecondsFromEpoc) {
        return new TimePoint(millisecondsFromEpoc);
    }

    public static TimePoint from(Date date) {
        return new TimePoint(date.getTime());
    }

    /** @param month 1 for January. */
    public static TimePoint atMidnightGMT(int year, int month, int date) {
        return at(year, month, date, 0, 0, 0, 0, GMT);
    }

    /** @param month 1 for January. */
    public static TimePoint atGMT(int year, int month, int date, int hour, int minute) {
        return at(year, month, date, hour, minute, 0, 0, GMT);
    }

    /** @param month 1 for January. */
    public static TimePoint at(int year, int month, int date, int hour, int minute, int second,
        int millisecond, TimeZone zone) {
        Calendar calendar = new GregorianCalendar(zone);
        calendar.clear();
        calendar.set(year, month - 1, date, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return new TimePoint(calendar.getTimeInMillis());
    }

    /**
     * Parses a text with a {@link SimpleDateFormat} pattern in the given zone.
     *
     * @throws IllegalArgumentException if the text does not match the pattern.
     */
    public static TimePoint parseFrom(String text, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        try {
            return from(format.parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException("'" + text + "' does not match '" + pattern + "'", e);
        }
    }

    public TimePoint plus(Duration duration) {
        return duration.addedTo(this);
    }

    public TimePoint minus(Duration duration) {
        return duration.subtractedFrom(this);
    }

    public TimePoint nextDay() {
        return plus(Duration.days(1));
    }

    /** @return the start of the day this instant falls on, in the given zone. */
    public TimePoint backToMidnight(TimeZone zone) {
        Calendar calendar = asJavaCalendar(zone);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new TimePoint(calendar.getTimeInMillis());
    }

    public boolean isBefore(TimePoint other) {
        return millisecondsFromEpoc < other.millisecondsFromEpoc;
    }

    public boolean isAfter(TimePoint other) {
        return millisecondsFromEpoc > other.millisecondsFromEpoc;
    }

    /** @return whether this instant lies before every instant of the interval. */
    public boolean isBefore(TimeInterval interval) {
        return interval.isAfter(this);
    }

    /** @return whether this instant lies after every instant of the interval. */
    public boolean isAfter(TimeInterval interval) {
        return interval.isBefore(this);
    }

    /** @return the interval from this instant (included) to the given one (excluded). */
    public TimeInterval until(TimePoint end) {
        return TimeInterval.over(this, true, end, false);
    }

    public Date asJavaUtilDate() {
        return new Date(millisecondsFromEpoc);
    }

    /** @return a calendar in the default zone set to this instant. */
    public Calendar asJavaCalendar() {
        return asJavaCalendar(TimeZone.getDefault());
    }

    public Calendar asJavaCalendar(TimeZone zone) {
        Calendar calendar = new GregorianCalendar(zone);
        calendar.setTimeInMillis(millisecondsFromEpoc);
        return calendar;
    }

    public int compareTo(TimePoint other) {
        return Long.compare(millisecondsFromEpoc, other.millisecondsFromEpoc);
    }

    public boolean equals(Object other) {
        return other instanceof TimePoint && ((TimePoint) other).millisecondsFromEpoc == millisecondsFromEpoc;
    }

    public int hashCode() {
        return (int) (millisecondsFromEpoc ^ (millisecondsFromEpoc >>> 32));
    }

    /** @return the instant as "yyyy-MM-dd HH:mm:ss.SSS" in the default zone. */
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(asJavaUtilDate());
    }
}
