/*
 * Gives each access point measurement the paint of its chart series: it finds the series index
 * through ScanningTimeSeries and asks the renderer for that series' paint.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.sitesurvey.measurement.AccessPointMeasurementPaintProvider;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

import java.awt.Paint;

import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * Provides the color that is used to draw the signal of the AccessPoint in chart View
 */
public class ScanningTimeSeriesAccessPointMeasurementPaintProvider
        implements AccessPointMeasurementPaintProvider {
    private final ScanningTimeSeries scanningTimeSeries;
    private final XYItemRenderer renderer;

    public ScanningTimeSeriesAccessPointMeasurementPaintProvider(
            ScanningTimeSeries scanningTimeSeries, XYItemRenderer renderer) {
        this.scanningTimeSeries = scanningTimeSeries;
        this.renderer = renderer;
    }

    @Override
    public Paint paintFor(AccessPointMeasurement accessPointMeasurement) {
        // The renderer is asked at call time, so any later change to a series paint is reflected
        // here.
        return renderer.getSeriesPaint(scanningTimeSeries.seriesIndexFor(accessPointMeasurement));
    }
}
