/*
 * Builds the quality-analysis charts with JFreeChart and lets callers replace their data in place.
 * Three charts are made once per instance: an accepted-estimates chart that plots errors and
 * accuracy on two range axes with two legends, an estimate-accuracy line chart, and a combined
 * chart. The combined chart stacks the map-error, error, estimate and zone-error plots over one
 * shared quality axis from 0 to 100. The update methods only replace datasets, wrapping histogram
 * data in bar datasets one unit wide, so no chart is rebuilt. Except in the accepted-estimates
 * chart, series 0 is painted in the failed colour and series 1 in the passed colour.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.color.Palette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.block.ColumnArrangement;
import org.jfree.chart.block.EmptyBlock;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYDotRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.CompositeTitle;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class DefaultQualityAnalysisView implements QualityAnalysisView {
    private static final String ZONE_ESTIMATES_AXIS_LABEL = Messages.getString("DefaultQualityAnalysisView.zoneEstimatesAxisLabel"); //$NON-NLS-1$
    private static final String ACCURACY_AXIS_LABEL = Messages.getString("DefaultQualityAnalysisView.accuracyAxisLabel"); //$NON-NLS-1$
    private static final String ACCEPTED_ESTIMATES_AXIS_LABEL = Messages.getString("DefaultQualityAnalysisView.acceptedEstimatesAxisLabel"); //$NON-NLS-1$
    private static final String QUALITY_AXIS_LABEL = Messages.getString("DefaultQualityAnalysisView.qualityAxisLabel"); //$NON-NLS-1$
    private static final String MAP_ERRORS_AXIS_LABEL = Messages.getString("DefaultQualityAnalysisView.mapErrorsAxisLabel"); //$NON-NLS-1$
    private static final String ESTIMATES_AXIS_LABEL = Messages.getString("DefaultQualityAnalysisView.estimatesAxisLabel"); //$NON-NLS-1$
    private static final String ERROR_AXIS_LABEL = Messages.getString("DefaultQualityAnalysisView.errorsAxisLabel"); //$NON-NLS-1$
    
    private static final Color PASSED_COLOR = Palette.DARK_BLUE;
    private static final Color FAILED_COLOR = Palette.DARK_RED;
    
    /**
     * Built in a field initializer, so it exists before the constructor body creates the other
     * charts and plots.
     */
    private JFreeChart estimateAccuracyChart = createEstimateAccuracyChart();
    private JFreeChart acceptedEstimatesVersusErrorChart;
    private XYPlot qualityVsErrorPlot;
    private XYPlot qualityVsMapErrorsPlot;
    private XYPlot qualityVsZoneErrorsPlot;
    private XYPlot qualityVsEstimatesPlot;
    private JFreeChart combinedQualityChart;
    
    public DefaultQualityAnalysisView() {
        acceptedEstimatesVersusErrorChart = createAcceptedEstimatesVersus90PercentErrorChart();
        // The subplots get no domain axis of their own, because the combined plot built below
        // supplies the shared quality axis; their datasets arrive later through the update
        // methods.
        qualityVsErrorPlot = new XYPlot(null, null, createErrorRangeAxis(), createDotRenderer());
        qualityVsMapErrorsPlot = new XYPlot(null, null, createEstimatesRangeAxis(MAP_ERRORS_AXIS_LABEL), createBarRenderer());
        qualityVsZoneErrorsPlot = new XYPlot(null, null, createZoneEstimatesRangeAxis(ZONE_ESTIMATES_AXIS_LABEL), createZoneAccuracyBarRenderer());
        
        {
            // Both labels sit at x 2, y 0. The bottom-left anchor puts the right label above the
            // zero line, and the top-left anchor puts the wrong label below it, which matches an
            // axis that prints negative values without their sign.
            XYTextAnnotation correct = new XYTextAnnotation(Messages.getString("DefaultQualityAnalysisView.right"), 2.0, 0.0);
            correct.setTextAnchor(TextAnchor.BOTTOM_LEFT);
            qualityVsZoneErrorsPlot.addAnnotation(correct);
            XYTextAnnotation incorrect = new XYTextAnnotation(Messages.getString("DefaultQualityAnalysisView.wrong"), 2.0, 0.0);
            incorrect.setTextAnchor(TextAnchor.TOP_LEFT);
            qualityVsZoneErrorsPlot.addAnnotation(incorrect);
        }
        
        qualityVsEstimatesPlot = new XYPlot(null, null, createEstimatesRangeAxis(ESTIMATES_AXIS_LABEL), createBarRenderer());
        
        NumberAxis qualityAxis = new NumberAxis(QUALITY_AXIS_LABEL);
        // Fixed at 0 to 100 rather than auto-ranged, so all four subplots share the same quality
        // scale whatever the data.
        qualityAxis.setRange(0, 100);
        
        CombinedDomainXYPlot plot = new CombinedDomainXYPlot(qualityAxis);
        plot.setGap(15);
        // Equal weights give the four subplots equal height, stacked in the order they are added.
        plot.add(qualityVsMapErrorsPlot, 1);
        plot.add(qualityVsErrorPlot, 1);
        plot.add(qualityVsEstimatesPlot, 1);
        plot.add(qualityVsZoneErrorsPlot, 1);
        // The final false turns off the default legend.
        combinedQualityChart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    }

    /**
     * Formats each tick by its absolute value, so a tick at -20 prints as 20 and bars below zero
     * read as positive counts. The format is used only for display, so parsing is rejected.
     */
    private ValueAxis createZoneEstimatesRangeAxis(String name) {
        NumberAxis result = createEstimatesRangeAxis(name);
        result.setNumberFormatOverride(new NumberFormat() {
            
            private static final long serialVersionUID = 1L;
            
            // Default-locale number format that does the actual digit formatting.
            NumberFormat delegate = NumberFormat.getInstance();

            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                return delegate.format(Math.abs(number), toAppendTo, pos);
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                return delegate.format(Math.abs(number), toAppendTo, pos);
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                throw new UnsupportedOperationException();
            }
            
        });
        return result;
    }

    private NumberAxis createEstimatesRangeAxis(String name) {
        NumberAxis result = new NumberAxis(name);
        result.setStandardTickUnits(createTickUnits());
        return result;
    }

    /**
     * Adds series 2 in the failed colour and series 3 in the passed colour to the two base
     * colours, so four series are coloured as two failed/passed pairs.
     */
    private XYBarRenderer createZoneAccuracyBarRenderer() {
        XYBarRenderer result = createBarRenderer();
        result.setSeriesPaint(2, FAILED_COLOR);
        result.setSeriesPaint(3, PASSED_COLOR);
        return result;
    }

    private XYBarRenderer createBarRenderer() {
        XYBarRenderer result = new XYBarRenderer();
        assignSeriesColors(result);
        return result;
    }

    /**
     * The domain is the share of accepted estimates as a percentage. Range axis 0 with renderer 0
     * shows errors in metres, and range axis 1 with renderer 1 shows accuracy as a percentage;
     * updateAcceptedEstimatesVersusErrors maps the datasets to these axes.
     */
    private JFreeChart createAcceptedEstimatesVersus90PercentErrorChart() {
        NumberAxis domainAxis = new NumberAxis(ACCEPTED_ESTIMATES_AXIS_LABEL);
        domainAxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
        XYPlot plot = new XYPlot(null, domainAxis, null, null);
        plot.setRangeAxis(0, createErrorRangeAxis());
        plot.setRenderer(0, createLineRenderer());
        plot.setRangeAxis(1, createAccuracyRangeAxis(ACCURACY_AXIS_LABEL));
        plot.setRenderer(1, createLineRenderer());
        
        Color averageErrorColor = new Color(0, 0, 255);
        Color p90ErrorColor = new Color(0, 150, 0);
        
        Color zoneAccuracyColor = new Color(182, 109, 0);
        Color mapAccuracyColor = new Color(191, 84, 242);
        
        // Series indices are per renderer: series 0 and 1 of renderer 0 are the error lines, and
        // series 0 and 1 of renderer 1 are the accuracy lines.
        plot.getRenderer(0).setSeriesPaint(0, averageErrorColor);
        plot.getRenderer(0).setSeriesPaint(1, p90ErrorColor);
        plot.getRenderer(1).setSeriesPaint(0, zoneAccuracyColor);
        plot.getRenderer(1).setSeriesPaint(1, mapAccuracyColor);
        JFreeChart result = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        
        // One legend per renderer, so error series and accuracy series are listed separately
        // rather than in the default legend, which is turned off below.
        LegendTitle errorsLegend = new LegendTitle(plot.getRenderer(0), new ColumnArrangement(), new ColumnArrangement());
        LegendTitle accuracyLegend = new LegendTitle(plot.getRenderer(1), new ColumnArrangement(), new ColumnArrangement());
        
        BlockContainer container = new BlockContainer(new BorderArrangement());
        container.add(errorsLegend, RectangleEdge.LEFT);
        container.add(accuracyLegend, RectangleEdge.RIGHT);
        // Added without a key, the empty block takes the centre slot, and its large width pushes
        // the two legends towards the left and right edges.
        container.add(new EmptyBlock(2000, 0));
        
        CompositeTitle legends = new CompositeTitle(container);
        legends.setPosition(RectangleEdge.BOTTOM);
        result.addSubtitle(legends);
        return result;
    }
    
    private NumberAxis createErrorRangeAxis() {
        NumberAxis result = new NumberAxis(ERROR_AXIS_LABEL);
        // The auto-range may start above zero, so a small spread of errors is not squashed against
        // the origin. Ticks read as metres: 3.456 prints as 3.46 m, and 2.0 as 2 m.
        result.setAutoRangeIncludesZero(false);
        result.setAutoRange(true);
        result.setNumberFormatOverride(new DecimalFormat("0.## m"));
        return result;
    }
    
    private NumberAxis createAccuracyRangeAxis(String name) {
        NumberAxis result = new NumberAxis(name);
        // Values are fractions shown as percentages, so 0.85 prints as 85%.
        result.setNumberFormatOverride(NumberFormat.getPercentInstance());
        result.setAutoRangeIncludesZero(false);
        return result;
    }

    private XYLineAndShapeRenderer createLineRenderer() {
        // Draws the connecting lines but no shapes at the points.
        return new XYLineAndShapeRenderer(true, false);
    }
    
    private XYDotRenderer createDotRenderer() {
        XYDotRenderer result = new XYDotRenderer();
        // Small dots of 2 by 2 pixels for the quality-versus-error scatter.
        result.setDotWidth(2);
        result.setDotHeight(2);
        assignSeriesColors(result);
        return result;
    }
    
    private JFreeChart createEstimateAccuracyChart() {
        // Created without a dataset, legend, tooltips or URLs; updateErrors supplies the series
        // later.
        JFreeChart result = ChartFactory.createXYLineChart(null, ESTIMATES_AXIS_LABEL, ERROR_AXIS_LABEL, null, PlotOrientation.VERTICAL, false, false, false);
        XYPlot plot = result.getXYPlot();
        NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
        domainAxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
        // Replaces the factory's default range axis with the error axis formatted in metres.
        plot.setRangeAxis(createErrorRangeAxis());
        assignSeriesColors(plot.getRenderer());
        return result;
    }

    private void assignSeriesColors(XYItemRenderer renderer) {
        renderer.setSeriesPaint(0, FAILED_COLOR);
        renderer.setSeriesPaint(1, PASSED_COLOR);
    }
    
    /**
     * Offers 19 candidate tick sizes: 1, 2 and 5, then 10, 20, 25 and 50 scaled by 1, 10, 100 and
     * 1000, up to 50000. The axis picks its tick size from these, so count axes never get
     * fractional ticks.
     */
    private TickUnits createTickUnits() {
        TickUnits results = new TickUnits();
        results.add(new NumberTickUnit(1));
        results.add(new NumberTickUnit(2));
        results.add(new NumberTickUnit(5));
        int[] baseValues = new int[] { 10, 20, 25, 50 };
        for (int exponent = 0; exponent < 4; exponent++) {
            double multiplier = Math.pow(10, exponent);
            for (int value : baseValues) {
                results.add(new NumberTickUnit(value * multiplier));
            }
        }
        return results;
    }
    
    @Override
    public void updateAccuracyVersusQualityData(XYDataset dataset) {
        qualityVsErrorPlot.setDataset(dataset);
    }
    
    @Override
    public void updateQualityHistogramDataSet(XYDataset dataset) {
        // A bar width of 1.0 spans each bar half a unit either side of its x value, so a count at
        // quality 42 covers 41.5 to 42.5.
        qualityVsEstimatesPlot.setDataset(new XYBarDataset(dataset, 1.0));
    }

    /**
     * Each call builds a new panel with new chart panels around the same chart objects, so data
     * updates reach every panel that was built.
     */
    public JComponent getComponent() {
        JPanel result = new JPanel(new BorderLayout());
        result.add(createEastChartPanel(), BorderLayout.EAST);
        result.add(createWestPanel(), BorderLayout.WEST);
        return result;
    }

    private JPanel createWestPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.NORTHWEST;
        cc.fill = GridBagConstraints.BOTH;
        cc.gridwidth = GridBagConstraints.REMAINDER; // Terminates line
        cc.weightx = 1.0;
        cc.weighty = 1.0;
        // The accepted-estimates chart takes all the spare width and height.
        result.add(createChartPanel(acceptedEstimatesVersusErrorChart, new Dimension(450, 250)), cc);
        cc.weightx = 1.0;
        // A vertical weight of 0 gives the second chart no extra height, so the top chart takes up
        // any resizing.
        cc.weighty = 0.0;
        cc.fill = GridBagConstraints.VERTICAL;
        result.add(createChartPanel(estimateAccuracyChart, new Dimension(400, 180)), cc);
        return result;
    }

    private ChartPanel createEastChartPanel() {
        ChartPanel result = new ChartPanel(combinedQualityChart);
        result.setPreferredSize(new Dimension(450, 400));
        return result;
    }

    private ChartPanel createChartPanel(JFreeChart chart, Dimension preferredSize) {
        ChartPanel result = new ChartPanel(chart);
        result.setPreferredSize(preferredSize);
        return result;
    }
    
    @Override
    public void updateErrors(XYSeriesCollection dataset) {
        // Feeds the estimate-accuracy line chart, whose renderer colours series 0 and 1 as failed
        // and passed.
        this.estimateAccuracyChart.getXYPlot().setDataset(dataset);
    }

    @Override
    public void updateMapErrorDistribution(XYDataset dataset) {
        qualityVsMapErrorsPlot.setDataset(new XYBarDataset(dataset, 1.0));
    }

    @Override
    public void updateZoneErrorDistribution(XYDataset dataset) {
        qualityVsZoneErrorsPlot.setDataset(new XYBarDataset(dataset, 1.0));
    }

    @Override
    public void updateAcceptedEstimatesVersusErrors(XYDataset errorsDataSet, XYDataset accuracyDataSet, List<Marker> markers) {
        XYPlot plot = acceptedEstimatesVersusErrorChart.getXYPlot();
        // Old markers are cleared first, so repeated updates do not pile up markers.
        plot.clearDomainMarkers();
        plot.setDataset(0, errorsDataSet);
        // Dataset 0 goes to the error axis in metres, and dataset 1 to the accuracy axis in
        // percent.
        plot.mapDatasetToRangeAxis(0, 0);
        plot.setDataset(1, accuracyDataSet);
        plot.mapDatasetToRangeAxis(1, 1);
        for (Marker each : markers) {
            plot.addDomainMarker(each);
        }
    }

}
