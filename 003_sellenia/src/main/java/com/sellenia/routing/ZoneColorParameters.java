package com.sellenia.routing;

import java.util.List;

/** Count of zone colors. */
public class ZoneColorParameters extends EmptyParameterFactorySetup
{
    /** Number of colors. */
    int numZoneColors;

    /** Construct for 6 colors. */
    public ZoneColorParameters()
    {
        // The default is six, and it can be edited through the _numZoneColors parameter.
        this.numZoneColors = 6;
    }

    /** Construct parameters. */
    public List getParameters()
    {
        List answer = super.getParameters();
        // Appended after the parent's parameters, and accepts any non-negative count.
        answer.add(new RouteIntParameter(this, "_numZoneColors", 0, Integer.MAX_VALUE));
        return answer;
    }

}
