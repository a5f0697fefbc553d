/*
 * Describes one step placed along a new rail segment. It can be run directly to give a rail point,
 * ranked by its distance to a position, or turned into a command that records its resulting point
 * in a collector.
 */
package com.sellenia.sitesurvey.model.rails.segmentpolicy;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.model.map.Position;

public interface RailSegmentOperation  {

    RailPoint execute(RailModel model);

    double distanceTo(Position position);

    Command createCommand(RailModel model, RailPointCollector collector);
    
}
