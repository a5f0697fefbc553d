/*
 * Matches a measurement when its MAC appears in a list fixed at construction. The list is copied
 * and sorted so that equals compares contents whatever order the caller used, which requires
 * MACAddress to be comparable. The no-argument form holds an empty list and matches nothing.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.wifi.MACAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccessPointMeasurementHasMacSpecification implements Specification<AccessPointMeasurement> {

    private List<MACAddress> macList;

    public AccessPointMeasurementHasMacSpecification(MACAddress mac) {
        this(Arrays.asList(mac));
    }
    
    public AccessPointMeasurementHasMacSpecification() {
        this(emptyList());
    }

    public AccessPointMeasurementHasMacSpecification(List<MACAddress> macList) {
        this.macList = new ArrayList<>(macList);
        // Example: the lists [B, A] and [A, B] both become [A, B], so the two specifications are
        // equal; duplicates are kept, so [A, A] differs from [A].
        Collections.sort(this.macList);
    }

    public boolean matches(AccessPointMeasurement measurement) {
        return macList.contains(measurement.getMac());
    }
    
    @Override
    public int hashCode() {
        // Returns the same constant for every instance; this stays consistent with equals, and all
        // instances share one hash value.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        // Exact class comparison, so an instance of a subclass with the same MACs is not equal.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        
        AccessPointMeasurementHasMacSpecification that = (AccessPointMeasurementHasMacSpecification) obj;
        return that.macList.equals(macList);
    }

    @Override
    public String toString() {
        return "AccessPointMeasurementHasMacSpecification<" + macList + ">";
    }

    private static List<MACAddress> emptyList() {
        return Collections.<MACAddress>emptyList();
    }
}
