package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.survey.model.map.Position;

/**
 * Estimates the position of an access point.
 */
public interface IAccessPointPositionEstimator {

    /**
     * Estimates the position of the given access point.
     *
     * @param ap
     *            the access point whose position is estimated
     * @return the estimated position
     */
    Position estimatePosition(DefaultAccessPoint ap);
}
