/*
 * Creates the map graphics element for one interferer observation at a given position.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;

public interface InterfererGraphicsFactory {

    GraphicsElement create(InterfererObservation observation, Position position);

}
