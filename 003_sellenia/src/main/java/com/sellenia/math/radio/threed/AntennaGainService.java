package com.sellenia.math.radio.threed;

import com.sellenia.modelservice.ModelService;

/**
 * The antennas of the antenna types of a model.
 */
public interface AntennaGainService {

    /** Reads the antenna types of the model. */
    void initialize(ModelService modelService);

    /** @return the antenna of the antenna type, or {@link Antenna3D#NULL} when unknown. */
    Antenna3D getAntenna(long antennaTypeId);
}
