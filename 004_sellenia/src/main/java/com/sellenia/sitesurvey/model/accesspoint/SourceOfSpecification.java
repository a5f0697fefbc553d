/*
 * Matches an access point that is the source of at least one of a fixed set of measurements.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.specification.AbstractSpecification;

import java.util.ArrayList;
import java.util.List;

public class SourceOfSpecification extends AbstractSpecification<AccessPoint> {

    private final List<AccessPointMeasurement> measurements;

    public SourceOfSpecification(List<AccessPointMeasurement> measurements) {
        // Copies the list, so later changes to the caller's list do not affect matching.
        this.measurements = new ArrayList<>(measurements);
    }

    @Override
    public boolean matches(AccessPoint accessPoint) {
        // With an empty list, nothing matches.
        for (AccessPointMeasurement selectedMeasurement : measurements) {
            if (accessPoint.isSourceOf(selectedMeasurement)) {
                return true;
            }
        }
        return false;
    }
}
