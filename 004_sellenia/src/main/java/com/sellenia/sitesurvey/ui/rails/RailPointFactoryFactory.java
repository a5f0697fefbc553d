/*
 * Picks a candidate near a target position and, when one exists, builds the matching rail point
 * factory.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.survey.model.map.Position;

public interface RailPointFactoryFactory {
    boolean updateCandidate(Position targetPosition);

    Position snapPosition();

    RailPointFactory createFactory();
}
