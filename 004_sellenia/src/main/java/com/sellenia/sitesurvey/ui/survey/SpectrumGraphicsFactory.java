/*
 * Creates map graphics elements for spectrum data: one marker kind for power readings and one for
 * duty-cycle readings, each placed at a given position.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;

public interface SpectrumGraphicsFactory {

    public GraphicsElement createPowerMarker(Position position);

    public GraphicsElement createDutyCycleMarker(Position position);

}
