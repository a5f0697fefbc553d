package com.sellenia.walldetection;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

/**
 * Makes the {@link ModelSettings} of a model.
 */
public class ModelSettingsBuilder {

    private final ModelService modelService;
    private final CoordinateSystemManager coordinateSystemManager;

    public ModelSettingsBuilder(ModelService modelService, CoordinateSystemManager coordinateSystemManager) {
        this.modelService = modelService;
        this.coordinateSystemManager = coordinateSystemManager;
    }

    public ModelSettings build() {
        final ModelService model = modelService;
        final CoordinateSystemManager coordinates = coordinateSystemManager;
        return new ModelSettings() {
            @Override
            public ModelService getModelService() {
                return model;
            }

            @Override
            public CoordinateSystemManager getCoordinateSystemManager() {
                return coordinates;
            }
        };
    }
}
