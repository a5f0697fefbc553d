package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;

/**
 * Callers such as MeasurementGroupingFixer also treat a NullAccessPointMeasurementGroup result as
 * no group.
 */
public interface MeasurementGrouper
{
    /**
     * May return null if no group for this measurement is found.
     */
    public IAccessPointMeasurementGroup suggestGroup(AccessPointMeasurement measurement);
}
