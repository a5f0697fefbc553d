package com.sellenia.routing;

import java.util.List;

/**
 * Searches over LengthSource values and keeps accumulators that can be added, read by index and
 * cleared.
 */
public interface RouteSearcher {

    public boolean connects(LengthSource source, LengthSource targetData);

    public boolean isReachable(LengthSource source);

    void addAccumulator(Accumulator a);

    public int size();

    public LengthSource getSource(int i);

    public Accumulator getAccumulator();

    public Accumulator getAccumulator(int i);

    public boolean search(LengthSource source, List targetDataList, ScoreFunction2 scoreFunction);

    public void clearAccumulators();

}
