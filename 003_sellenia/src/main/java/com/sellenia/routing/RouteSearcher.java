/*
 * Route search over length sources: connection and reachability checks, a scored search against a
 * target list, and a list of sortable node accumulators that can be added, read by index and
 * cleared.
 */
package com.sellenia.routing;

import java.util.List;

public interface RouteSearcher {

    public boolean connects(LengthSource source, LengthSource targetData);

    public boolean isReachable(LengthSource source);

    void addAccumulator(SortableNode a);

    public int size();

    public LengthSource getSource(int i);

    public SortableNode getAccumulator();

    public SortableNode getAccumulator(int i);

    public boolean search(LengthSource source, List targetDataList, ScoreFunction2 scoreFunction);

    public void clearAccumulators();

}
