/*
 * Radio visitor used by RadioPlacementBuilder.build. It ignores the radio id and index and places
 * one access point per visited point in the builder's resolved band.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;

import java.util.Optional;

class PlacementCallback implements RadioVisitor {
    
    final FloorDeploymentPlan result;
    final RadioPlacementBuilder owner;
    
    PlacementCallback(RadioPlacementBuilder owner, FloorDeploymentPlan result) {
        this.owner = owner;
        this.result = result;
    }
    
    @Override
    public void visit(RadioId id, Optional<Integer> _ignoredIndex, MapPoint pt) {
        owner.placeAccessPoint(pt, result, owner.resolvedBand);
    }
}
