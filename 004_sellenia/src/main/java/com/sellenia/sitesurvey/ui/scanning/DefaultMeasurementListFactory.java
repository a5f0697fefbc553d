/*
 * Turns measurements into a list of those kept by a StrongestMeasurementPerAccessPointSelector,
 * sorted with MeasurementByMacComparator. Subclasses can feed their own measurement iterator
 * through the protected overload.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MeasurementByMacComparator;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.MeasurementListFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DefaultMeasurementListFactory implements MeasurementListFactory {

    @Override
    public List<Measurement> create(Scanning scanning) {
        return create(scanning.measurements());
    }

    /**
     * A new selector is made on each call, so no selection state carries over from one scanning to
     * the next.
     */
    protected List<Measurement> create(Iterator<Measurement> measurements) {
        return create(measurements, new StrongestMeasurementPerAccessPointSelector(), new MeasurementByMacComparator());
    }

    private List<Measurement> create(
            Iterator<Measurement> measurements,
            MeasurementSelector selector,
            Comparator<Measurement> comparator) {
        List<Measurement> measurementList = new ArrayList<Measurement>();
        // The selector takes in every measurement first. Only after that can its selected iterator
        // give the final choice per access point.
        selector.addAll(measurements);

        CollectionUtils.addAll(measurementList, selector.selectedMeasurementIterator());

        // The sort runs on the copied list, leaving the selector's order unused.
        Collections.sort(measurementList, comparator);

        return measurementList;
    }
}
