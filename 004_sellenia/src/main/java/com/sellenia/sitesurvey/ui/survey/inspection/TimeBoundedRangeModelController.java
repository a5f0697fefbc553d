/*
 * Converts a visible and total TimeInterval pair to scroll-bar values and back. The scroll-bar
 * values are milliseconds offset from the start of the total interval, with a minimum of 0.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.time.TimeUtil;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

/**
 * Maps time intervals to a bounded range model (scroll bar).
 * 
 * Linear mapping between milliseconds and a bounded range model.
 * 
 */
public class TimeBoundedRangeModelController {

    private final BoundedRangeModel model;

    public TimeBoundedRangeModelController(BoundedRangeModel model) {
        this.model = model;

    }

    public void setValues(TimeInterval visibleInterval, TimeInterval totalInterval) {
        // The visible interval is clamped to the total one. Example: total 10:00–10:10 and visible
        // 10:02–10:05 give value 120000, extent 180000 and max 600000. The int casts keep spans
        // exact only up to Integer.MAX_VALUE milliseconds.
        visibleInterval = totalInterval.intersect(visibleInterval);
        int value = (int) TimeUtil.millisecondsFrom(totalInterval.start().until(visibleInterval.start()).length());
        int extent = (int) TimeUtil.millisecondsFrom(visibleInterval.length());
        int max = (int) TimeUtil.millisecondsFrom(totalInterval.length());
        model.setRangeProperties(value, extent, 0, max, false);
    }

    /**
     * This is the inverse of setValues, given the total interval's start. Example: start 10:00,
     * value 120000 and extent 180000 give 10:02–10:05.
     */
    public TimeInterval visibleIntervalFromScrollBar(TimePoint start) {
        TimePoint minTime = start.plus(Duration.milliseconds(model.getValue()));
        Duration duration = Duration.milliseconds(model.getExtent());
        return duration.startingFrom(minTime);
    }

    public void addListener(ChangeListener listener) {
        model.addChangeListener(listener);
    }

}
