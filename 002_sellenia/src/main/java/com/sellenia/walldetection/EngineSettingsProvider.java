package com.sellenia.walldetection;

/**
 * Settings the engine's numeric models (the measured and predicted RSSI models) are built with.
 */
interface EngineSettingsProvider {

    /**
     * @return the controller of the engine's visualization switches; null when there is none
     */
    VisualizationSwitchController getEngineVisualizationSwitchController();

    DataHandlingParameterProvider getDataHandlingParameterProvider();

    /**
     * @return how the numeric models keep their point values
     */
    ValueStorageType getNumericModelsValueStorageType();

    /**
     * @return the provider of precomputed slot values; null when the models compute them
     */
    SlotValueProvider getSlotValueProvider();
}
