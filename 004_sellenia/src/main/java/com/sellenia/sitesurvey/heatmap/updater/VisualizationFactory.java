/*
 * Creates a visualization from a string name; the implementation shown warns on unknown names.
 */
package com.sellenia.sitesurvey.heatmap.updater;

import com.sellenia.visualization.NextGenerationVisualization;

public interface VisualizationFactory {
    NextGenerationVisualization createVisualization(String id);
}
