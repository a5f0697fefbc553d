package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.routing.MatchFilter;

import com.sellenia.math.util.Marker;

class MarkingVisitor implements MatchFilter
{

    MarkingVisitor(AbstractClusterVisualization abstractclustervisualization, Marker marker1)
    {
        owner = abstractclustervisualization;
        marker = marker1;
    }

    public boolean matches(SlotQuantityModel apses)
    {
        return true;
    }

    public boolean accept(WeightedStatistics scansample)
    {
        // Only measurements set a mark, at their own index. Locations and channels are accepted
        // without change.
        marker.setMark(scansample.getIndex());
        return true;
    }

    public boolean matches(ObservationGroup cses)
    {
        return true;
    }

    final Marker marker;
    final AbstractClusterVisualization owner;
}
