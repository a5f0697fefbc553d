package com.sellenia.walldetection;

/**
 * Controls the visualization switches of the engine that runs the numeric models; planning runs
 * without one (EngineSettingsProvider gives null).
 */
interface VisualizationSwitchController {
}
