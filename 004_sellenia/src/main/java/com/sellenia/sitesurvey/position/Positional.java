/*
 * Anything that can report its position on a map.
 */
package com.sellenia.sitesurvey.position;

import com.sellenia.survey.model.map.Position;

public interface Positional {
    Position getPosition();
}
