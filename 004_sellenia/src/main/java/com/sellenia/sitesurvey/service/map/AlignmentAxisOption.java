/*
 * A named action applied at a chosen map position.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.survey.model.map.Position;

public interface AlignmentAxisOption {

    String getName();

    void execute(Position position);
}
