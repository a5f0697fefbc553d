/*
 * Reacts only to dBm range updates and passes the new ranges straight to the owning module's
 * updateRanges.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class DbmRangeListener extends NullRangeListener
{

    DbmRangeListener(AbstractRangeListenerModule node) {
        super();
        module = node;
    }

    @Override
    public void dbmRangeUpdated(Range ranges[])
    {
        module.updateRanges(ranges);
    }

    final AbstractRangeListenerModule module;
}
