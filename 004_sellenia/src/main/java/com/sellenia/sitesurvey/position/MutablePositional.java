/*
 * A Positional whose position can also be replaced through a setter.
 */
package com.sellenia.sitesurvey.position;

import com.sellenia.survey.model.map.Position;

public interface MutablePositional extends Positional {
    void setPosition(Position position);
}
