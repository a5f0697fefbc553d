package com.sellenia.walldetection;

/**
 * The settings of the model (maps, scales, survey configuration) the signal models of a planning
 * run are built with; made by a ModelSettingsBuilder and handed unchanged to the model builders.
 */
public interface ModelSettings {

    com.sellenia.modelservice.ModelService getModelService();

    com.sellenia.positioning.model.projection.CoordinateSystemManager getCoordinateSystemManager();
}
