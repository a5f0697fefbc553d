package com.sellenia.sitesurvey.scanning;

import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.List;

/**
 * A contract for creating lists of {@link Measurement} instances that can be
 * used by {@link MeasurementListFunction} instances.
 */
public interface MeasurementListFactory {

    /**
     * Create a list of {@link Measurement} instances corresponding to a single
     * {@link Scanning} instance.
     *
     * @param scanning
     *            {@link Scanning} instance, not null.
     * @return a list of {@link Measurement} instances, not null.
     */
    List<Measurement> create(Scanning scanning);

}
