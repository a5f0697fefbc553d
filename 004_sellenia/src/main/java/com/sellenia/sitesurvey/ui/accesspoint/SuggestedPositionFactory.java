/*
 * Position factory with a shared instance that turns an estimated position into a suggested
 * position through SuggestedPosition.createFrom.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.SuggestedPosition;
import com.sellenia.survey.model.map.Position;

public class SuggestedPositionFactory implements PositionFactory {

    public static final SuggestedPositionFactory SUGGESTED_POSITION_FACTORY = new SuggestedPositionFactory();

    @Override
    public Position create(Position estimate) {
        return SuggestedPosition.createFrom(estimate);
    }

}
