package com.sellenia.sitesurvey.ui.view;

import java.util.List;

import org.jfree.chart.plot.Marker;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Interface to view for {@link QualityAnalysisController}.
 *
 *
 */
public interface QualityAnalysisView {

    /**
     * Update the accuracy vs quality report data set.
     *
     * @param dataset accuracy versus quality data
     */
    void updateAccuracyVersusQualityData(XYDataset dataset);

    /**
     * Update quality histogram data set.
     *
     * @param dataset quality histogram data
     */
    void updateQualityHistogramDataSet(XYDataset dataset);

    /**
     * Receives several error series at once, one per series in the collection.
     */
    void updateErrors(XYSeriesCollection dataset);

    /**
     * Update map error distribution.
     *
     * @param dataset map error distribution data
     */
    void updateMapErrorDistribution(XYDataset dataset);

    /**
     * Update zone error distribution.
     *
     * @param dataset zone error distribution data
     */
    void updateZoneErrorDistribution(XYDataset dataset);

	/**
	 * The two datasets share one chart, and each marker in errorCategoryMarkerList tags an error
	 * category range.
	 */
	public void updateAcceptedEstimatesVersusErrors(XYDataset acceptedEstimatesDataset, XYDataset errorsDataset, List<Marker> errorCategoryMarkerList);
	
}
