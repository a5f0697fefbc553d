/*
 * Per-access-point record within a plan. It holds the id, a mutable map position, the optional
 * index and type, and the list of radio ids belonging to the access point.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class AccessPointPlan {
    private final AccessPointID accessPointId;
    private final List<RadioID> radios;
    private final Optional<Integer> optionalIndex;
    private final Optional<AccessPointType> accessPointType;
    /**
     * Not final and package-visible, so code in the package can move the access point after
     * construction.
     */
    MapPoint position;

    public AccessPointPlan(AccessPointID accessPointId, MapPoint position, Optional<Integer> optionalIndex, Optional<AccessPointType> accessPointType){
        this.accessPointId = accessPointId;
        this.position = position;
        this.optionalIndex = optionalIndex;
        this.accessPointType = accessPointType;
        // Starts empty. getRadios hands out this live list, so anything added through it becomes
        // part of the plan.
        this.radios = new ArrayList<>();
    }
    public List<RadioID> getRadios(){
        return radios;
    }

    public Optional<Integer> getOptionalIndex() {
        return optionalIndex;
    }

    public Optional<AccessPointType> getAccessPointType() {
        return accessPointType;
    }
}
