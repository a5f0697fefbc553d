/*
 * Resolves wall joints node by node on a wall fragment graph, counting results per JointType and
 * printing statistics.
 */
package com.sellenia.walldetection;

import com.sellenia.util.text.PrintStreamPool;

public interface JointBuilder
{

    void setPrintPool(PrintStreamPool printPool);

    void setWallModel(WallFragmentGraph wallModel);

    void reset();

    JointType process(Assignment assignment);

    int getCount(JointType jointType);

    void printStatistics();

}
