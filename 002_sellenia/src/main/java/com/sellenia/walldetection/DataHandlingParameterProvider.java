package com.sellenia.walldetection;

import com.sellenia.visualization.options.ExtrapolationModeEnumType;

/**
 * How the numeric models handle their input data.
 */
interface DataHandlingParameterProvider {

    /**
     * @return how measured values are extrapolated beyond the measured points
     */
    ExtrapolationModeEnumType.ExtrapolationModeEnumTypeValue getExtrapolationMode();

    /**
     * @return the model settings the extrapolation mode was set for; null before it is set
     */
    ModelSettings getModelSettings();
}
