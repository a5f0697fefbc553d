package com.sellenia.walldetection;

import com.sellenia.visualization.options.ExtrapolationModeEnumType;

/**
 * The data handling of a RadioSlotCalculator's models: the extrapolation mode of the measured
 * values and the model settings it applies to.
 */
class DataHandlingParameters implements DataHandlingParameterProvider {

    private ExtrapolationModeEnumType.ExtrapolationModeEnumTypeValue extrapolationMode;

    private ModelSettings modelSettings;

    void setExtrapolationMode(ExtrapolationModeEnumType.ExtrapolationModeEnumTypeValue extrapolationMode,
            ModelSettings modelSettings) {
        this.extrapolationMode = extrapolationMode;
        this.modelSettings = modelSettings;
    }

    @Override
    public ExtrapolationModeEnumType.ExtrapolationModeEnumTypeValue getExtrapolationMode() {
        return extrapolationMode;
    }

    @Override
    public ModelSettings getModelSettings() {
        return modelSettings;
    }
}
