package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

/**
 * Selects every measurement; it never changes, so listeners are never told anything. All instances
 * are equal.
 */
public class AllowAllMeasurementSelection implements MeasurementSelection {

    public Specification<AccessPointMeasurement> getSpecification() {
        return FixedBooleanSpecification.alwaysMatch();
    }

    public String getHTMLDescription() {
        return ""; //$NON-NLS-1$
    }

    public void addUpdateListener(UpdateListener listener) {
    }

    public void removeUpdateListener(UpdateListener listener) {
    }

    @Override
    public int hashCode() {
        return AllowAllMeasurementSelection.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AllowAllMeasurementSelection;
    }

    @Override
    public String toString() {
        return Messages.getString("AllowAllMeasurementSelection.Name"); //$NON-NLS-1$
    }
}
