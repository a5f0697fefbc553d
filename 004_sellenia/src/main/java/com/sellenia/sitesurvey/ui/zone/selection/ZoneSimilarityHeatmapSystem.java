/*
 * Heatmap contract: publish a region or an empty state, and attach the drawing to a layer through
 * startMapper.
 */
package com.sellenia.sitesurvey.ui.zone.selection;

import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.visualization.InterestRegion;

public interface ZoneSimilarityHeatmapSystem {

  void publish(InterestRegion interestRegion);
  
  void publishEmpty();
  
  void startMapper(CompositeGraphicsElement layer);

}
