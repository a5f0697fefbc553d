/*
 * Match filter that accepts every quantity model, observation group and sample. It sets the marker
 * at each accepted sample's index, so a pass over a model marks every sample it visits.
 */
package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.routing.MatchFilter;

import com.sellenia.math.util.Marker;

class MarkingVisitor implements MatchFilter
{

    MarkingVisitor(AbstractClusterVisualization owner, Marker marker)
    {
        this.owner = owner;
        this.marker = marker;
    }

    public boolean matches(SlotQuantityModel apses)
    {
        return true;
    }

    public boolean accept(WeightedStatistics sample)
    {
        marker.setMark(sample.getIndex());
        return true;
    }

    public boolean matches(ObservationGroup cses)
    {
        return true;
    }

    final Marker marker;
    final AbstractClusterVisualization owner;
}
