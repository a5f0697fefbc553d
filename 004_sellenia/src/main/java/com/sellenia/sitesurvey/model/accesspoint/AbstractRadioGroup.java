package com.sellenia.sitesurvey.model.accesspoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.MemberOfSetSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.wifi.MACAddress;

/**
 * Base of radio groups: the update listeners, and the MAC and measurement views derived from the
 * members. Subclasses call stateUpdated after each change of membership.
 */
public abstract class AbstractRadioGroup implements RadioGroup {

  private final UpdateSupport updateSupport = new UpdateSupport();

  @Override
  public void addUpdateListener(final UpdateListener listener) {
    updateSupport.addUpdateListener(listener);
  }

  @Override
  public void removeUpdateListener(final UpdateListener listener) {
    updateSupport.removeUpdateListener(listener);
  }

  protected void stateUpdated() {
    updateSupport.stateUpdated();
  }

  /**
   * The BSSIDs of the members, member by member.
   */
  @Override
  public List<MACAddress> listMyMacAddresses() {
    List<MACAddress> result = new ArrayList<MACAddress>();
    for (AccessPoint radio : listMembers()) {
      result.addAll(radio.listBssIdValues());
    }
    return result;
  }

  /**
   * Matches the access point measurements of the current members; later membership changes are not
   * reflected.
   */
  @Override
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Specification<AccessPointMeasurement> createAccessPointMeasurementSpecification() {
    Collection<AccessPointMeasurement> measurements = new ArrayList<AccessPointMeasurement>();
    for (AccessPoint radio : listMembers()) {
      measurements.addAll(radio.listAccessPointMeasurements());
    }
    return (Specification) new MemberOfSetSpecification(measurements);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + listMembers();
  }
}
