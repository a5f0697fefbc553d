/*
 * Turns one Position into another; what the mapping does is left to implementations.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.survey.model.map.Position;

public interface PositionFactory {
    Position create(Position position);
}
