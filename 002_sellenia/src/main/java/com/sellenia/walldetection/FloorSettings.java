package com.sellenia.walldetection;

/**
 * The propagation settings of a floor (map).
 */
public interface FloorSettings {

    /**
     * @return the air absorption (dB per 100 m), NaN when the map sets none
     */
    double getAirAbsorption();

    /**
     * @return the type of the map (its name), used to look defaults up
     */
    String getType();
}
