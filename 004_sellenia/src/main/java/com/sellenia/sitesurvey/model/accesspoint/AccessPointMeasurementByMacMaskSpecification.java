/*
 * Matches a measurement when the lowest four bits of its MAC, taken as a number, equal the
 * configured value.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.specification.Specification;

public final class AccessPointMeasurementByMacMaskSpecification 
implements Specification<AccessPointMeasurement> {

    private final int macMask;

    public AccessPointMeasurementByMacMaskSpecification(int macMask) {
        this.macMask = macMask;
    }
    
    @Override
    public boolean matches(AccessPointMeasurement measurement) {
        long macAsLong = measurement.getMac().toLong();
        
        // Keeps the last hex digit of the MAC: an address ending in 3A gives 0xA, which is 10, so
        // only macMask 10 matches; a macMask outside 0 to 15 matches nothing.
        int lastFourBits = (int) (macAsLong & 0xF);
        return lastFourBits == macMask;
    }
}
