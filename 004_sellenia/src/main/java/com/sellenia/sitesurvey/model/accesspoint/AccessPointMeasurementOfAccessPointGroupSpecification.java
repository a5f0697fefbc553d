/*
 * Builds a specification that matches exactly the measurements belonging to a radio group's access
 * points at the moment createSnapshotSpecification runs. The factory gathers them into a fresh
 * local list and hands it to a MemberOfSetSpecification. matches, equals and hashCode all defer to
 * that delegate. Members added to or removed from the group later do not change what matches.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.specification.AbstractSpecification;
import com.sellenia.commons.specification.MemberOfSetSpecification;
import com.sellenia.commons.specification.Specification;

import java.util.ArrayList;
import java.util.List;

public class AccessPointMeasurementOfAccessPointGroupSpecification extends AbstractSpecification<AccessPointMeasurement> {

    private final Specification<AccessPointMeasurement> delegate;

    public static AccessPointMeasurementOfAccessPointGroupSpecification createSnapshotSpecification(RadioGroup group) {
        List<AccessPointMeasurement> measurements = new ArrayList<>();
        List<AccessPoint> accessPoints = group.listMembers();
        for (AccessPoint accessPoint : accessPoints) {
            measurements.addAll(accessPoint.listAccessPointMeasurements());
        }
        return new AccessPointMeasurementOfAccessPointGroupSpecification((Specification) new MemberOfSetSpecification(measurements));
    }
    
    /**
     * Private, so instances come only from the snapshot factory.
     */
    private AccessPointMeasurementOfAccessPointGroupSpecification(Specification<AccessPointMeasurement> delegate) {
        this.delegate = delegate;
    }
    
    public boolean matches(AccessPointMeasurement testable) {
        return this.delegate.matches(testable);
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        // The cast below depends on super.equals returning false for objects of another class. The
        // comparison then uses only the delegate, in line with hashCode.
        if (!super.equals(obj)) {
            return false;
        }
        AccessPointMeasurementOfAccessPointGroupSpecification that = (AccessPointMeasurementOfAccessPointGroupSpecification) obj;
        return that.delegate.equals(this.delegate);
    }
    
}
