package com.sellenia.coverage;

import com.sellenia.math.util.Marker;

class MarkingVisitor implements SampleFilter
{

    MarkingVisitor(AbstractClusterVisualization abstractclustervisualization, Marker marker1)
    {
        owner = abstractclustervisualization;
        marker = marker1;
    }

    public boolean visitLocation(AccessPointCollection apses)
    {
        return true;
    }

    public boolean visitMark(Measurement scansample)
    {
        // Only measurements set a mark, at their own index. Locations and channels are accepted
        // without change.
        marker.setMark(scansample.getIndex());
        return true;
    }

    public boolean visitOther(ChannelCollection cses)
    {
        return true;
    }

    final Marker marker;
    final AbstractClusterVisualization owner;
}
