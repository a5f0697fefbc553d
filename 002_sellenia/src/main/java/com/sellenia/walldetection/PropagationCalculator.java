/*
 * Declares a calculator that initialize connects to a 3D propagation model and an attenuation
 * source, and that returns attenuation per map, optional room and distance.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;

import java.util.Optional;

public interface PropagationCalculator {

    void initialize(RadioSignalPropagation3D propagation, AttenuationSource attenuationSource);

    DoubleTriplet getAttenuation(long mapId, Optional<Integer> roomId, double distanceM);

}
