/*
 * Contract for one way of producing a rail point at a position: create makes it now, createCommand
 * defers it and reports it to a collector, and presentWith shows a preview.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.survey.model.map.Position;

public interface RailPointFactory {
    Position getPosition();

    RailPoint create();

    void presentWith(ActiveRailSegmentPlotter activePlotter);

    Runnable createCommand(RailPointCollector collector);
}
