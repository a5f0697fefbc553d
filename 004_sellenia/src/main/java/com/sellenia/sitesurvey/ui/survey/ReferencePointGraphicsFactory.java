/*
 * Turns one reference point into the graphics element the mapper adds for it.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.ui.graphics.GraphicsElement;

public interface ReferencePointGraphicsFactory {

    GraphicsElement create(ReferencePoint referencePoint);
}
