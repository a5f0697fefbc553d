/*
 * Reacts only to similarity range updates and passes the new ranges to the owning cluster
 * visualization's updateRanges.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class SimilarityRangeListener extends NullRangeListener
{

    SimilarityRangeListener(AbstractClusterVisualization owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void similarityRangeUpdated(Range[] ranges)
    {
        owner.updateRanges(ranges);
    }

    final AbstractClusterVisualization owner;
}
