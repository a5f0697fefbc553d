/*
 * Maps between the domain time types (TimePoint and TimeInterval) and the millisecond range of a
 * JFreeChart plot's DateAxis, keeping any requested view inside the span of the plot's data.
 * getTotalTimeInterval reads the data extent and getVisibleTimeInterval reads the current axis
 * range. setVisibleTimeInterval clamps a request to the data extent and writes it to the axis.
 * ensureRangeVisible and setVisibleDuration both build on these three. Each call fetches the
 * plot's current domain axis and casts it, so the plot must carry a DateAxis.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.time.TimeUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.event.AxisChangeListener;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.time.DateRange;

/*
 * Res: Provides ways to modify how time domain axis on a plot is shown
 */
public class PlotTimeDomainAxisController {
    /**
     * Held by reference and shared with the chart; the axis is looked up on every call rather than
     * cached, so a replaced domain axis is picked up.
     */
    private final XYPlot plot;

    public PlotTimeDomainAxisController(XYPlot plot) {
        this.plot = plot;
    }

    private DateAxis getDomainAxis() {
        return (DateAxis)plot.getDomainAxis();
    }

    /**
     * Axis values are milliseconds as doubles; the cast drops any fractional millisecond before
     * the timeline converts it.
     */
    public TimePoint timelineValueFromDouble(double value) {
        return TimePoint.from(getDomainAxis().getTimeline().toTimelineValue((long)value));
    }

    /**
     * Each end is clamped on its own. For example, with data from 10 s to 70 s, a request for 0 s
     * to 30 s becomes 10 s to 30 s, and a request for 60 s to 90 s becomes 60 s to 70 s, so a
     * clamped window can be shorter than requested.
     */
    public void setVisibleTimeInterval(TimeInterval timeInterval) {
        TimeInterval totalTimeInterval = getTotalTimeInterval();
        TimePoint start;
        if (timeInterval.start().isBefore(totalTimeInterval.start())) {
            start = totalTimeInterval.start();
        }
        else {
            start = timeInterval.start();
        }

        TimePoint end;
        if (timeInterval.end().isAfter(totalTimeInterval.end())) {
            end = totalTimeInterval.end();
        }
        else {
            end = timeInterval.end();
        }
        // With no data the clamped interval is empty, and JFreeChart refuses an empty axis range:
        // the axis keeps its range until data arrives.
        if (!end.isAfter(start)) {
            return;
        }
        // DateAxis.setRange also turns auto range off and fires an axis change event to listeners
        // registered through addAxisChangeListener.
        getDomainAxis().setRange(dateRangeFromTimeInterval(TimeInterval.closed(start, end)));
    }

    public TimeInterval getVisibleTimeInterval() {
        return timeIntervalfromRange(getDomainAxis().getRange());
    }

    /**
     * With no dataset the data range is null, which becomes a zero-length interval at the epoch.
     */
    public TimeInterval getTotalTimeInterval() {
        return timeIntervalfromRange(plot.getDataRange(getDomainAxis()));
    }

    /**
     * The margin is a fifth of the visible length, and only one side is adjusted, with the start
     * checked first. For example, with 0 s to 30 s visible the margin is 6 s. Selecting 26 s to 27
     * s passes the 24 s threshold, so the window becomes the 30 s that end at min(total end, 33
     * s). The result is clamped again by setVisibleTimeInterval.
     */
    public void ensureRangeVisible(TimeInterval interval) {
        TimeInterval visibleInterval = getVisibleTimeInterval();
        Duration margin = Duration.milliseconds(
            TimeUtil.millisecondsFrom(getVisibleTimeInterval().length()) / 5L);
        Duration visibleDuration = getVisibleTimeInterval().length();
        if (interval.start().isBefore(visibleInterval.start().plus(margin))) {
            TimePoint newMin = TimeUtil.latestFrom(getTotalTimeInterval().start(),
                                                   interval.start().minus(margin));
            setVisibleTimeInterval(visibleDuration.startingFrom(newMin));
        }
        else if (interval.end().isAfter(visibleInterval.end().minus(margin))) {
            TimePoint newMax = TimeUtil.earliestFrom(getTotalTimeInterval().end(),
                                                     interval.end().plus(margin));
            setVisibleTimeInterval(visibleDuration.preceding(newMax));
        }
    }

    /**
     * A null range yields an empty interval at the epoch, which makes setVisibleTimeInterval leave
     * the axis alone.
     */
    private TimeInterval timeIntervalfromRange(Range range) {
        if (range == null) {
            return TimeInterval.open(TimePoint.from(0L), TimePoint.from(0L));
        }
        TimePoint start = timelineValueFromDouble(range.getLowerBound());
        TimePoint end = timelineValueFromDouble(range.getUpperBound());
        return TimeInterval.closed(start, end);
    }

    /**
     * Goes through java.util.Date, so the axis range has millisecond precision.
     */
    private DateRange dateRangeFromTimeInterval(TimeInterval timeInterval) {
        Date startDate = timeInterval.start().asJavaUtilDate();
        Date endDate = timeInterval.end().asJavaUtilDate();
        return new DateRange(startDate, endDate);
    }

    public void addAxisChangeListener(AxisChangeListener listener) {
        getDomainAxis().addChangeListener(listener);
    }

    /**
     * The stretched interval goes through the same clamping to the data extent.
     */
    public void setVisibleDuration(Duration selectedDuration) {
        setVisibleTimeInterval(TimeUtil.stretch(getVisibleTimeInterval(), selectedDuration));
    }

    /**
     * A fixed list, in increasing order. The default returned below is one of its entries, so a
     * combo box built from it can preselect the default.
     */
    public List<Duration> durationOptions() {
        return Arrays.asList(Duration.seconds(5),
                             Duration.seconds(15),
                             Duration.seconds(30),
                             Duration.minutes(1),
                             Duration.minutes(5));
    }

    public Duration getDefaultVisibleDuration() {
        return Duration.seconds(30);
    }
}
