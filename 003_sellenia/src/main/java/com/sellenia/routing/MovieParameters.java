/*
 * Declares four editable settings with defaults (line width 15, image interval 10) and appends
 * their descriptors to the inherited parameter list, with line width limited to zero or more and
 * the interval to non-negative integers.
 */
package com.sellenia.routing;

import java.util.List;

public class MovieParameters extends EmptyParameterFactorySetup {

    double lineWidth = 15;
    String initialContextStateFile;

    boolean createRouteMovie;
    int imageIntervalS = 10;


    @Override
    public List getParameters() {
        List list = super.getParameters();
        list.add(new DoubleParameter(this, "_lineWidth", 0.0, Double.MAX_VALUE));
        list.add(new StringParameter(this, "_initialContextStateFile", "File"));
        list.add(new CreateRouteMovieParameter(this, "_createRouteMovie"));
        list.add(new IntegerParameter(this, "_imageIntervalS", 0, Integer.MAX_VALUE));
        return list;
    }


}
