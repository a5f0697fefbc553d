/*
 * Declares the one operation that builds a graphics element for an alignment axis;
 * AlignmentAxisGraphicsMapper calls it once for each axis it shows.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.ui.graphics.GraphicsElement;

public interface AlignmentAxisGraphicsElementFactory {

  GraphicsElement create(AlignmentAxis ref);
}
