/*
 * Collects measurements and yields the subset it selects. DefaultMeasurementListFactory feeds it
 * with addAll, then reads selectedMeasurementIterator.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.sitesurvey.model.survey.scanning.Measurement;

import java.util.Iterator;

public interface MeasurementSelector {

    void addAll(Iterator<Measurement> measurements);

    void add(Measurement measurement);
    
    Iterator<Measurement> selectedMeasurementIterator();
}
