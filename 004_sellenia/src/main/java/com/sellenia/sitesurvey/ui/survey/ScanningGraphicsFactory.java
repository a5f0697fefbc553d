/*
 * Creates the graphics element that marks a scanning at a given map position.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;

public interface ScanningGraphicsFactory {

    public GraphicsElement createScanningGraphics(Position position);
}
