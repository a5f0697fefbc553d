/*
 * Visitor used by RadioPlanner.addRadio: each visited radio and its point go into the planner's
 * signalPlan, and its band and area go into placedRadios, both package-visible fields of
 * RadioPlanner.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.wifi.FrequencyBand;

import java.util.Optional;

/**
 * Registers each visited radio with the planner under the target band.
 */
class BandPlacementCallback implements RadioVisitor {

    final RadioPlanner planner;

    final FrequencyBand band;

    BandPlacementCallback(RadioPlanner owner, FrequencyBand band) {
        this.planner = owner;
        this.band = band;
    }

    @Override
    public void visit(RadioId id, Optional<Integer> areaNumber, MapPoint point) {

        // A null or empty area number becomes an empty area id.
        DetachedRadioInfo info = new DetachedRadioInfo(this.band, areaNumber != null && areaNumber.isPresent() ? Optional.ofNullable(areaNumber.get()) : Optional.empty());
        this.planner.signalPlan.addRadio( id, this.band, point );
        this.planner.placedRadios.put(id, info);
    }

}
