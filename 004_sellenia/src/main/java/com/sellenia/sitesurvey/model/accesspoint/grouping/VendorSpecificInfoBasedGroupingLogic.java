/*
 * Decides which access point measurements may be grouped by vendor-specific information, and
 * builds the test that picks an existing group for a new measurement. A measurement qualifies only
 * when it carries vendor info other than NoneAccessPointInfo.INSTANCE. A group then matches when
 * one of its measurements passes the inherited inSameRadioBand check and has vendor info equal to
 * the new measurement's.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;
import com.sellenia.wifi.NoneAccessPointInfo;
import com.sellenia.wifi.VendorSpecificAccessPointInfo;

public class VendorSpecificInfoBasedGroupingLogic extends AbstractGroupingLogic implements GroupingLogic {

    public VendorSpecificInfoBasedGroupingLogic() {
        super("vendorSpecific", Messages.getString("VendorSpecificInfoBasedGroupingLogic.DisplayName"));
    }

    @Override
    public boolean isMeasurementGroupable(AccessPointMeasurement newMeasurement) {
        return ! newMeasurement.getVendorSpecificAccessPointInfo().equals(NoneAccessPointInfo.INSTANCE);
    }

    @Override
    public Specification<IAccessPointMeasurementGroup> createGroupMatchSpecification(AccessPointMeasurement newMeasurement) {

        // The returned specification reads the group's measurements each time matches is called. A
        // group with no measurements never matches.
        Specification<IAccessPointMeasurementGroup> groupsContainingSimilarMeasurementsSpec = new Specification<IAccessPointMeasurementGroup>() {
            public boolean matches(IAccessPointMeasurementGroup group) {
                for (AccessPointMeasurement measurement : group.getMeasurements()) {
                    // Measurements from another radio band are skipped even when their vendor info
                    // is equal.
                    if (!inSameRadioBand(measurement, newMeasurement)) {
                        continue;
                    }
                    VendorSpecificAccessPointInfo info = measurement.getVendorSpecificAccessPointInfo();
                    if (newMeasurement.getVendorSpecificAccessPointInfo().equals(info)) {
                        return true;
                    }
                }
                return false;
            }
        };
        return groupsContainingSimilarMeasurementsSpec;
    }
}
