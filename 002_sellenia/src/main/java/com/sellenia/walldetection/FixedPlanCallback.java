/*
 * Visitor used by RadioPlanner.build when only one band has radios: each radio becomes an access
 * point carrying radios on both bands.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.wifi.FrequencyBand;

import java.util.Optional;

class FixedPlanCallback implements RadioVisitor {

    final RadioPlanner planner;

    final FrequencyBand band;

    final FloorDeploymentPlanBuilder planBuilder;

    FixedPlanCallback(RadioPlanner owner, FloorDeploymentPlanBuilder planBuilder, FrequencyBand band) {
        this.planner = owner;
        this.planBuilder = planBuilder;
        this.band = band;
    }

    @Override
    public void visit(RadioId id, Optional<Integer> areaNumber, MapPoint point) {

        // The TWO radio is enabled only when this band is TWO, and the FIVE radio only when it is
        // FIVE.
        this.planner.placeRadiosOnBothBands(point, this.planBuilder, FrequencyBand.TWO.equals(this.band), FrequencyBand.FIVE.equals(this.band), areaNumber);
    }

}
