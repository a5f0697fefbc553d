/*
 * Declares a group of composite access points that adds to the generic Group contract bulk
 * removal, a member count and listing, and views built from the members: their radios, their MAC
 * addresses, and specifications for matching members, radios and access point measurements.
 */
package com.sellenia.sitesurvey.model;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.wifi.MACAddress;

import java.util.List;

public interface AccessPointsGroup extends Group<CompositeAccessPoint> {

    @Override
    void addUpdateListener(UpdateListener updateListener);

    @Override
    void removeUpdateListener(UpdateListener updateListener);

    void removeAll();

    List<CompositeAccessPoint> listMembers();

    void add(CompositeAccessPoint ap);

    void remove(CompositeAccessPoint ap);

    /**
     * Radios are the access points inside each composite member, flattened into one list.
     */
    List<AccessPoint> listRadios();

    int size();

    boolean contains(CompositeAccessPoint ap);

    List<MACAddress> listMacAddresses();

    Specification<CompositeAccessPoint> createSpecification();

    Specification<AccessPoint> createRadioSpecification();

    Specification<AccessPointMeasurement> createAccessPointMeasurementSpecification();

}
