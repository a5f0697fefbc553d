/*
 * Presents a composite access point as a member of a radio group by acting on each of its access
 * points. Add, remove and the membership check loop over getAccessPoints, and listener
 * registration goes straight to the wrapped RadioGroup, so updates come from radio-level changes.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.Group;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;

public class AccessPointGroup implements Group<CompositeAccessPoint> {

    private final RadioGroup selectedRadiosGroup;

    public AccessPointGroup(RadioGroup selectedAccessPointsGroup) {
        this.selectedRadiosGroup = selectedAccessPointsGroup; 
    }
    
    @Override
    public void add(CompositeAccessPoint t) {
        for (AccessPoint each : t.getAccessPoints()) {
            selectedRadiosGroup.add(each);
        }
    }

    @Override
    public boolean contains(CompositeAccessPoint t) {
        for (AccessPoint each : t.getAccessPoints()) {
            if(!selectedRadiosGroup.contains(each)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void remove(CompositeAccessPoint t) {
        for (AccessPoint each : t.getAccessPoints()) {
            selectedRadiosGroup.remove(each);
        }
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        selectedRadiosGroup.addUpdateListener(listener);
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
        selectedRadiosGroup.removeUpdateListener(listener);
    }
}
