package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

/**
 * A choice of the access point measurements that visualizations and analyses use. Its toString is
 * the name shown to the user.
 */
public interface MeasurementSelection {

    Specification<AccessPointMeasurement> getSpecification();

    String getHTMLDescription();

    /**
     * The listener is told when the set of selected measurements changes.
     */
    void addUpdateListener(UpdateListener listener);

    void removeUpdateListener(UpdateListener listener);
}
