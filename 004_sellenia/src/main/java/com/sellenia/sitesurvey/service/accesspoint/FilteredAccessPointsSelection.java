/*
 * Provides a measurement selection that matches an access point measurement when one of the access
 * points returned by the AccessPointService is its source. It also holds an access point filtering
 * specification, which starts as always-match. Replacing that specification announces the change
 * to listeners registered through the shared UpdateSupport.
 */
package com.sellenia.sitesurvey.service.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.selection.MeasurementSelection;

import java.util.List;

public class FilteredAccessPointsSelection implements
        MeasurementSelection {

    private final UpdateSupport updateSupport = new UpdateSupport();
    private Specification<AccessPoint> specification = FixedBooleanSpecification.alwaysMatch();
    private final AccessPointService accessPointService;

    public FilteredAccessPointsSelection(AccessPointService accessPointService) {
        this.accessPointService = accessPointService;
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    @Override
    public Specification<AccessPointMeasurement> getSpecification() {
        // The list from getAccessPoints is fetched once, when this method is called, and the
        // returned specification keeps that reference. Call this method again to match against a
        // later result. With an empty list, every measurement is rejected.
        List<AccessPoint> accessPoints = accessPointService.getAccessPoints();
        return new Specification<AccessPointMeasurement>() {

            @Override
            public boolean matches(AccessPointMeasurement apm) {
                for (AccessPoint accessPoint : accessPoints) {
                    if (accessPoint.isSourceOf(apm)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }

    public Specification<AccessPoint> getAccessPointSpecification() {
        return specification;
    }

    @Override
    public String toString() {
        return com.sellenia.sitesurvey.selection.Messages.getString("FilteredAccessPointsSelection.Name");
    }

    /**
     * Every listener added through addUpdateListener is told of the change, even when the same
     * specification is passed again.
     */
    public void setFilteringSpecification(Specification<AccessPoint> specification) {
        this.specification = specification;
        updateSupport.stateUpdated();
    }

    @Override
    public String getHTMLDescription() {
        return "";
    }

}
