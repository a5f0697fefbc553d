/*
 * Contract for how finely rail segments and open spaces are divided and how wide rails are. It
 * also exposes a setter for the global granularity factor.
 */
package com.sellenia.sitesurvey.model.granularity;

import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.model.settings.Settings;
import com.sellenia.survey.model.map.Map;

public interface GranularityPolicy {

    double getRailPartLength(RailSegment segment);

    double getOpenSpacePartArea(OpenSpace openSpace);

    double getMapCoveringOpenSpacePartArea(Map map);

    double getRailWidth(RailSegment segment, Settings settings);

    void setGranularityFactor(double factor);
}
