package com.sellenia.stimpy.app.list;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The access points heard so far, in the order they were first heard, each with its latest
 * measurement. Listeners learn the index of each addition and update.
 */
public class AccessPointDataList {

    private final List<AccessPointData> elements = new ArrayList<AccessPointData>();
    private final List<AddIndexListener> addIndexListeners = new CopyOnWriteArrayList<AddIndexListener>();
    private final List<UpdateIndexListener> updateIndexListeners = new CopyOnWriteArrayList<UpdateIndexListener>();

    public void add(AccessPointData accessPointData) {
        int index;
        synchronized (this) {
            elements.add(accessPointData);
            index = elements.size() - 1;
        }
        for (AddIndexListener each : addIndexListeners) {
            each.added(index);
        }
    }

    /**
     * Replaces the measurement of the access point and tells the update listeners; an access point
     * not in the list is ignored.
     */
    public void updateWithStationMeasurement(CompositeAccessPoint accessPoint, StationMeasurement measurement) {
        int index;
        synchronized (this) {
            index = indexOf(accessPoint);
            if (index == -1) {
                return;
            }
            elements.get(index).updateStationMeasurement(measurement);
        }
        for (UpdateIndexListener each : updateIndexListeners) {
            each.updated(index);
        }
    }

    /**
     * Index of the entry of the access point, or -1 when it has none.
     */
    public synchronized int indexOf(CompositeAccessPoint accessPoint) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getAp().equals(accessPoint)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized AccessPointData get(int index) {
        return elements.get(index);
    }

    public synchronized int size() {
        return elements.size();
    }

    public synchronized void remove(CompositeAccessPoint accessPoint) {
        int index = indexOf(accessPoint);
        if (index != -1) {
            elements.remove(index);
        }
    }

    public void addAddIndexListener(AddIndexListener listener) {
        addIndexListeners.add(listener);
    }

    public void addUpdateIndexListener(UpdateIndexListener listener) {
        updateIndexListeners.add(listener);
    }
}
