/*
 * Builds a Swing panel with a JFreeChart time-series line chart, a horizontal scroll bar and a
 * combo box of visible durations. A PlotTimeDomainAxisController owns the time axis. The combo box
 * resizes the visible window through it, and TimeDomainAxisBoundedRangeModelBinding ties the
 * scroll bar's model to it. setDataset must come before getPaintProvider or
 * selectSeriesOfAccessPointMeasurements, since both read the stored series. Clicks inside the
 * plotted area become TimePoints passed to TimeSelectionListeners, while setSelectedScanningTime
 * shades a selection and scrolls it into view.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.measurement.AccessPointMeasurementPaintProvider;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.ui.Layer;

/**
 * Shows chart of values of a Survey over time
 */
public class SurveyChartView {
    /**
     * Used as both the unit and the block increment of the scroll bar.
     */
    private static final int FIVE_SECONDS = 5000;
    private static final String VALUE_AXIS_LABEL
                                                   = Messages.getString("SurveyChartView.ValueAxisLabel");
    private static final String TIME_AXIS_LABEL = Messages.getString("SurveyChartView.TimeAxisLabel");
    private static final String DEFAULT_CHART_TITLE
                                                   = Messages.getString("SurveyChartView.ChartTitle");
    private JFreeChart chart;
    private ChartPanel chartPanel;
    private IntervalMarker selectedScanningTimeMarker;
    private JPanel component;
    /**
     * Copy-on-write lets a listener add or remove listeners while being notified without a
     * ConcurrentModificationException.
     */
    private List<TimeSelectionListener> timeSelectionListenerList = new CopyOnWriteArrayList<TimeSelectionListener>();
    private final PlotTimeDomainAxisController domainAxisController;
    private ScanningTimeSeries scanningTimeSeries;
    private JComboBox visibleDurationComboBox;

    public SurveyChartView() {

        // No dataset yet; the flags turn off the legend, turn on tooltips and turn off URLs.
        chart = ChartFactory.createTimeSeriesChart(DEFAULT_CHART_TITLE,
                                                      TIME_AXIS_LABEL,
                                                      VALUE_AXIS_LABEL,
                                                      null, false, true, false);

        chartPanel = new ChartPanel(chart);

        domainAxisController = new PlotTimeDomainAxisController(getPlot());
        Duration initialVisibleDuration = domainAxisController.getDefaultVisibleDuration();
        // With no dataset the plot's data range is null, so the clamped interval is empty and the
        // axis keeps its range; this call only takes effect once data exist.
        domainAxisController.setVisibleTimeInterval(initialVisibleDuration.startingFrom(TimePoint.from(0L)));
        initRangeAxis();
        initMarker();

        // Items are the controller's Duration options; preselecting the default relies on Duration
        // equality with the list entry.
        visibleDurationComboBox = new JComboBox<>(domainAxisController.durationOptions().toArray());
        visibleDurationComboBox.setSelectedItem(initialVisibleDuration);
        visibleDurationComboBox.addActionListener(new ActionListener() {
                                                      @Override
                                                      public void actionPerformed(ActionEvent e) {
                                                          domainAxisController.setVisibleDuration(getSelectedVisibleDuration());
                                                      }
                                                  });
        // Its model is driven by the binding started below, not by listeners in this class.
        JScrollBar scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        scrollBar.setBlockIncrement(FIVE_SECONDS);
        scrollBar.setUnitIncrement(FIVE_SECONDS);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(scrollBar, BorderLayout.NORTH);
        JPanel southSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        southSouthPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        southSouthPanel.add(visibleDurationComboBox);
        southPanel.add(southSouthPanel, BorderLayout.SOUTH);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(chartPanel);
        panel.add(southPanel, BorderLayout.SOUTH);
        TimeDomainAxisBoundedRangeModelBinding.start(domainAxisController,
                                                     new TimeBoundedRangeModelController(scrollBar.getModel()));

        chartPanel.addChartMouseListener(new ChartMouseListener() {
            @Override
            public void chartMouseMoved(ChartMouseEvent event) {
            }

            @Override
            public void chartMouseClicked(ChartMouseEvent event) {
                // Mouse position goes from screen to Java2D coordinates and then, through the last
                // rendered data area, to axis values.
                int x = event.getTrigger().getX();
                int y = event.getTrigger().getY();

                Point2D p = chartPanel.translateScreenToJava2D(new Point(x, y));
                ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
                Rectangle2D dataArea = info.getPlotInfo().getDataArea();
                XYPlot plot = getPlot();
                double xx = plot.getDomainAxis().java2DToValue(p.getX(), dataArea, plot.getDomainAxisEdge());
                double yy = plot.getRangeAxis().java2DToValue(p.getY(), dataArea, plot.getRangeAxisEdge());
                TimePoint timePoint = domainAxisController.timelineValueFromDouble(xx);
                // Only clicks inside both visible axis ranges notify listeners; clicks on the axes
                // or the title are ignored.
                if (getPlot().getRangeAxis().getRange().contains(yy)
                    && getPlot().getDomainAxis().getRange().contains(xx)) {
                    for (TimeSelectionListener timeSelectionListener : timeSelectionListenerList) {
                        timeSelectionListener.timeSelected(timePoint);
                    }
                }
            }
        });
        component = panel;
    }

    private void initRangeAxis() {
        ValueAxis rangeAxis = getPlot().getRangeAxis();
        // Fixes the value axis to -100..0, and auto range stays off so incoming data cannot
        // rescale it.
        rangeAxis.setUpperBound(0);
        rangeAxis.setLowerBound(-100);
        rangeAxis.setAutoRange(false);
    }

    private void initMarker() {
        // Starts at zero width at the epoch; it is drawn translucent behind the series and only
        // moved, never replaced.
        selectedScanningTimeMarker = new IntervalMarker(0, 0);
        selectedScanningTimeMarker.setPaint(Palette.LIGHT_BLUE);
        selectedScanningTimeMarker.setAlpha(0.2f);
        getPlot().addDomainMarker(selectedScanningTimeMarker, Layer.BACKGROUND);
    }

    private void setMarker(TimeInterval timeInterval) {
        // Marker values are epoch milliseconds, the same units as the date axis.
        selectedScanningTimeMarker.setStartValue(TimeUtil.asMillis(timeInterval.start()));
        selectedScanningTimeMarker.setEndValue(TimeUtil.asMillis(timeInterval.end()));
    }

    private XYPlot getPlot() {
        return chart.getXYPlot();
    }

    public void setTitle(String title) {
        chart.setTitle(title);
    }

    /**
     * Replaces the data and resets the window to the combo's duration from the data's start,
     * clamped to the data extent. For example, with data from 10 s to 20 s and 30 s selected, the
     * request for 10 s to 40 s becomes 10 s to 20 s.
     */
    public void setDataset(ScanningTimeSeries scanningTimeSeries) {
        this.scanningTimeSeries = scanningTimeSeries;
        getPlot().setDataset(scanningTimeSeries.getTimeSeriesCollection());
        TimeInterval totalTimeInterval = domainAxisController.getTotalTimeInterval();
        domainAxisController.setVisibleTimeInterval(getSelectedVisibleDuration().startingFrom(
                                                                                                totalTimeInterval.start()));
    }

    public Component getComponent() {
        return component;
    }

    /**
     * The marker is moved before scrolling, so it is already in place when the axis change
     * repaints the chart.
     */
    public void setSelectedScanningTime(TimeInterval timeInterval) {
        setMarker(timeInterval);
        domainAxisController.ensureRangeVisible(timeInterval);
    }

    public void addTimeSelectionListener(TimeSelectionListener timeSelectionListener) {
        timeSelectionListenerList.add(timeSelectionListener);
    }

    /**
     * Returns a new provider on each call, bound to the current series and renderer; the series is
     * null before setDataset.
     */
    public AccessPointMeasurementPaintProvider getPaintProvider() {
        return new ScanningTimeSeriesAccessPointMeasurementPaintProvider(scanningTimeSeries,
                                                                         chart.getXYPlot().getRenderer());
    }

    public void selectSeriesOfAccessPointMeasurements(List<AccessPointMeasurement> accessPointMeasurements) {
        // The cast holds for the renderer that createTimeSeriesChart installs.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)getPlot().getRenderer();
        // An empty list means that every series is shown.
        if (accessPointMeasurements.isEmpty()) {
            renderer.setSeriesVisible(true);
        }
        else {
            // Clearing the global visibility flag lets the per-series flags set below take effect.
            renderer.setSeriesVisible(null);
            List<Integer> visibleSeriesIndices = new ArrayList<>(accessPointMeasurements.size());
            for (AccessPointMeasurement measurement : accessPointMeasurements) {
                visibleSeriesIndices.add(scanningTimeSeries.seriesIndexFor(measurement));
            }
            int seriesCount = scanningTimeSeries.getTimeSeriesCollection().getSeriesCount();
            // For example, with indices [0, 2] and four series, series 0 and 2 are shown and 1 and
            // 3 hidden. Unknown measurements map to -1 and match no series.
            for (int i = 0; i < seriesCount; i++) {
                renderer.setSeriesVisible(i, visibleSeriesIndices.contains(i));
            }
        }
    }

    private Duration getSelectedVisibleDuration() {
        // The combo box holds only Duration items, so the cast holds.
        return (Duration)visibleDurationComboBox.getSelectedItem();
    }
}
