/*
 * Callback for a finished visualization: new level areas, or an empty result.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;

public interface VisualizationResultHandler {

    void publish( LevelAreaList newLevels );

    void publishEmpty();

}
