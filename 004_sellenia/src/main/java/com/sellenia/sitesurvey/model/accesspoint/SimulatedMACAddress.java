/*
 * A MAC address for a simulated radio. Its numeric value is taken from the owning composite's
 * name, and it remembers which simulated radio it belongs to.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.wifi.MACAddress;

public class SimulatedMACAddress extends MACAddress {

    private final SimulatedAccessPoint accessPoint;

    public SimulatedMACAddress(SimulatedAccessPoint accessPoint) {
        super(createMacValue(accessPoint));
        this.accessPoint = accessPoint;
    }

    /**
     * Parses the owner's name as a MAC address. It returns 0 when there is no owner or the name
     * does not parse, so every unnamed radio gets the same value.
     */
    private static long createMacValue(SimulatedAccessPoint accessPoint) {
        try {
            CompositeAccessPoint owner = accessPoint.getOwner();
            if (owner == null) {
                return 0;
            }
            MACAddress mac = MACAddress.parse(owner.getName());
            return mac.toLong();
        } catch (IllegalArgumentException ignoreAndFallThrough) {
        }
        return 0;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Besides matching the parent's equality, the two addresses must belong to equal access
        // points, so equal values from different radios are not equal.
        if (!super.equals(obj)) {
            return false;
        }
        SimulatedMACAddress that = (SimulatedMACAddress) obj;
        return that.accessPoint.equals(accessPoint);
    }

    public boolean isFromAccessPoint(SimulatedAccessPoint apx) {
        return accessPoint.equals(apx);
    }
}
