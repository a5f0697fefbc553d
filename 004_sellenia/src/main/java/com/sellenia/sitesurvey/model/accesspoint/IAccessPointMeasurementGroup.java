/*
 * Declares the operations of a collection of access point measurements: adding, removing and
 * testing single measurements, listing them, counting them, and walking the MAC addresses they
 * cover.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.wifi.MACAddress;

import java.util.Iterator;
import java.util.List;

public interface IAccessPointMeasurementGroup {
    void addMeasurement(AccessPointMeasurement accessPointMeasurement);

    boolean contains(AccessPointMeasurement accessPointMeasurement);

    void removeMeasurement(AccessPointMeasurement accessPointMeasurement);

    List<AccessPointMeasurement> getMeasurements();

    int measurementCount();

    Iterator<MACAddress> macAddressIterator();
}
