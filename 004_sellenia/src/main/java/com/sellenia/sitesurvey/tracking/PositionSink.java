/*
 * Receives each position produced from a scanning.
 */
package com.sellenia.sitesurvey.tracking;

import com.sellenia.survey.model.map.Position;

public interface PositionSink {
    public void push(Position position);
}
