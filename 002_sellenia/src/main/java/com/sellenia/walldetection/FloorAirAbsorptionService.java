/*
 * Gives each floor an air absorption value for propagation. It takes the value from the map index
 * first, then from the per-type attenuation map, and otherwise uses a default of 20.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.threed.PropagationService;

import java.util.Map;

class FloorAirAbsorptionService implements PropagationService {

    private final WlanSettings mapInfoIndex;
    private final Map<String, Double> attenuationByMap;

    FloorAirAbsorptionService(WlanSettings mapInfoIndex, Map<String, Double> attenuationByMap) {
        this.mapInfoIndex = mapInfoIndex;
        this.attenuationByMap = attenuationByMap;
    }

    @Override
    public double getAirAbsorbtionForFloor(long wallFloorId) {
        FloorSettings floorSettings = mapInfoIndex.getFloorSettings(wallFloorId);
        Double airAbsorption = 20d;
        if (floorSettings != null) {
            airAbsorption = floorSettings.getAirAbsorption();
            if (Double.isNaN(airAbsorption)) {
                airAbsorption = attenuationByMap.get(floorSettings.getType());
            }
            if (airAbsorption == null) {
                airAbsorption = 20d;
            }
        }
        if (airAbsorption != null) {
            return airAbsorption;
        } else {
            return Double.NaN;
        }
    }

}
