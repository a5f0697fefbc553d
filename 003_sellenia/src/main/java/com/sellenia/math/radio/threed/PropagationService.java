package com.sellenia.math.radio.threed;

/**
 * Propagation properties of the floors of a site.
 */
public interface PropagationService {

    /** @return the air absorption on the floor in dB per decade of distance; NaN when unknown. */
    double getAirAbsorbtionForFloor(long floorId);
}
