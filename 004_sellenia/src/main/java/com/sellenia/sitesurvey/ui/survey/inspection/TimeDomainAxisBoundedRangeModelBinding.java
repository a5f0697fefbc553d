/*
 * Keeps a chart time axis and a scroll bar in step in both directions. Each update method sets its
 * own flag while it writes to the other side. The change event that write fires comes back into
 * the opposite method, which sees the flag and returns instead of echoing the change.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimeInterval;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.event.AxisChangeListener;

/**
 * 
 * Creates a binding between a time axis and a scroll bar. Initially updates the
 * scroll bar from the chart.
 * 
 * 
 */
public class TimeDomainAxisBoundedRangeModelBinding {

    private final PlotTimeDomainAxisController timeAxisController;
    private final TimeBoundedRangeModelController timeBoundedRangeModelController;
    /**
     * These flags are true only during the matching update; they are reset in finally so an
     * exception cannot leave sync disabled.
     */
    private boolean updatingFromChart;
    private boolean updatingFromScrollBar;

    public static void start(final PlotTimeDomainAxisController axisController,
            final TimeBoundedRangeModelController boundedRangeModelController) {
        final TimeDomainAxisBoundedRangeModelBinding binding = new TimeDomainAxisBoundedRangeModelBinding(
                axisController, boundedRangeModelController);
        axisController.addAxisChangeListener(new AxisChangeListener() {

            public void axisChanged(AxisChangeEvent event) {
                binding.updateScrollBarFromChart();
            }
        });
        boundedRangeModelController.addListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                binding.updateChartFromScrollBar();

            }
        });
        // The first sync runs after both listeners are attached, so the scroll bar starts from the
        // chart's current range.
        binding.updateScrollBarFromChart();
    }

    public TimeDomainAxisBoundedRangeModelBinding(
            PlotTimeDomainAxisController rangeSource,
            TimeBoundedRangeModelController timeBoundedRangeModel) {
        this.timeAxisController = rangeSource;
        this.timeBoundedRangeModelController = timeBoundedRangeModel;

    }

    public void updateScrollBarFromChart() {
        // This ignores axis events caused by updateChartFromScrollBar itself.
        if (updatingFromScrollBar) {
            return;
        }
        updatingFromChart = true;
        try {
            TimeInterval visibleInterval = timeAxisController

            .getVisibleTimeInterval();
            TimeInterval totalTimeInterval = timeAxisController
                    .getTotalTimeInterval();
            // The visible interval is clamped to the total range inside setValues.
            timeBoundedRangeModelController.setValues(visibleInterval,
                    totalTimeInterval);
        }

        finally {
            updatingFromChart = false;
        }

    }

    public void updateChartFromScrollBar() {
        // This ignores scroll-bar events fired by setValues during updateScrollBarFromChart.
        if (updatingFromChart) {
            return;
        }
        updatingFromScrollBar = true;
        try {
            TimeInterval totalTimeInterval = timeAxisController
                    .getTotalTimeInterval();
            // The scroll offset is measured from the total interval's start, so the chart gets an
            // absolute time interval.
            timeAxisController
                    .setVisibleTimeInterval(timeBoundedRangeModelController
                            .visibleIntervalFromScrollBar(totalTimeInterval
                                    .start()));
        }

        finally {
            updatingFromScrollBar = false;
        }
    }
}
