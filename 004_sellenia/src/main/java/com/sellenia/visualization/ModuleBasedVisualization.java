package com.sellenia.visualization;

import java.util.Map;

/**
 * A visualization whose collaborators are handed to it as a map of modules instead of being built
 * inside it.
 */
public interface ModuleBasedVisualization extends NextGenerationVisualization {

    /*
     * Initialize the visualization module to an "uninitialized" state.
     */
    void beUninitialized();

    /*
     * Initialize the visualization module to an "initialized" state.
     */
    void beInitialized();

    /*
     * Apply given modules to this setting.
     */
    void applyModules(Map modules);

    void applyPositioningSystemIndependentModules(Map map);

}
