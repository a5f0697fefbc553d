/*
 * Adds a timestamp and an enabled flag to a positional item.
 */
package com.sellenia.sitesurvey.model.survey.route;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.position.Positional;

public interface RoutePoint extends Positional {

    TimePoint getTimestamp();

    boolean isEnabled();
}
