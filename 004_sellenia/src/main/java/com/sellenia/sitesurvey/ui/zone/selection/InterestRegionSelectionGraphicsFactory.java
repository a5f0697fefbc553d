/*
 * Builds the graphics element that shows a given interest region selection on the map.
 */
package com.sellenia.sitesurvey.ui.zone.selection;

import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionWrapper;
import com.sellenia.ui.graphics.GraphicsElement;

public interface InterestRegionSelectionGraphicsFactory {

  GraphicsElement create(InterestRegionWrapper interestRegionWrapper);

}
