/*
 * The shared contract for a group of access point radios. It covers membership changes, membership
 * queries, the MAC addresses of the members, specifications for filtering radios and measurements
 * by group, and update listeners that hear about changes.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.Group;
import com.sellenia.wifi.MACAddress;

import java.util.List;

public interface RadioGroup extends Group<AccessPoint> {

    void add(AccessPoint radio);

    void remove(AccessPoint radio);

    void removeAll();

    void replaceMembers(Iterable<AccessPoint> newMembers);

    boolean contains(AccessPoint radio);

    List<AccessPoint> listMembers();

    int size();

    List<MACAddress> listMyMacAddresses();

    Specification<AccessPoint> createMemberOfGroupSpecification();

    Specification<AccessPointMeasurement> createAccessPointMeasurementSpecification();

    @Override
    void addUpdateListener(final UpdateListener listener);

    @Override
    void removeUpdateListener(final UpdateListener listener);
}
