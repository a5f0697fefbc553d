package com.sellenia.walldetection;

/**
 * The propagation environment (walls, materials and map scales) of the model that the signal
 * predictions of a planning run use; made by a {@link CapacityRulesFactory}.
 */
public interface CapacityRules {

    /**
     * @return the walls and attenuation areas by floor (map id)
     */
    AttenuationModelSource getTopology();

    /**
     * @return the scale of the map, pixels per metre; NaN when unknown
     */
    double getPixelsPerMeter(long mapId);
}
