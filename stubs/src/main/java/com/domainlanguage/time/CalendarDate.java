/*
 * Stands in for com.domainlanguage.time.CalendarDate of the "timeandmoney" time library,
 * which no Maven registry serves. Written from the calls this project makes.
 */
package com.domainlanguage.time;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A day of the calendar, without a time of day or a zone.
 */
public final class CalendarDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month;
    private final int day;

    private CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** @return the day the instant falls on in the given zone. */
    public static CalendarDate from(TimePoint point, TimeZone zone) {
        Calendar calendar = point.asJavaCalendar(zone);
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** @return the midnight that starts this day in the given zone. */
    public TimePoint startAsTimePoint(TimeZone zone) {
        return TimePoint.at(year, month, day, 0, 0, 0, 0, zone);
    }

    public boolean equals(Object other) {
        if (!(other instanceof CalendarDate)) {
            return false;
        }
        CalendarDate that = (CalendarDate) other;
        return year == that.year && month == that.month && day == that.day;
    }

    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    /** @return the date as yyyy-MM-dd. */
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
