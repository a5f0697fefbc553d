package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;
import com.sellenia.wifi.MACAddress;

/**
 * Groups measurements whose BSSIDs belong to one access point by the vendor's numbering of virtual
 * MACs: a group matches when it holds a measurement of the same radio band with a matching BSSID.
 */
public abstract class BssidBasedGroupingLogic extends AbstractGroupingLogic {

  protected BssidBasedGroupingLogic(String name, String displayName) {
    super(name, displayName);
  }

  protected BssidBasedGroupingLogic(String name) {
    super(name);
  }

  /** Whether the two BSSIDs belong to the same access point radio under this logic. */
  protected abstract boolean doBssidsMatch(MACAddress address1, MACAddress address2);

  @Override
  public Specification<IAccessPointMeasurementGroup> createGroupMatchSpecification(
      final AccessPointMeasurement newMeasurement) {
    return new Specification<IAccessPointMeasurementGroup>() {
      @Override
      public boolean matches(IAccessPointMeasurementGroup group) {
        for (AccessPointMeasurement measurement : group.getMeasurements()) {
          if (inSameRadioBand(measurement, newMeasurement)
              && doBssidsMatch(measurement.getMac(), newMeasurement.getMac())) {
            return true;
          }
        }
        return false;
      }
    };
  }
}
