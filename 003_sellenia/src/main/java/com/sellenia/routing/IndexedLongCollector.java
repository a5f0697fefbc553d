/*
 * Writes each long it is asked about into the buffer's quantile table at successive positions and
 * always answers true.
 */
package com.sellenia.routing;

class IndexedLongCollector implements ActivityCheck {

    int index;
    
    final WeightedDistribution buffer;

    IndexedLongCollector(WeightedDistribution buffer) {
        this.buffer = buffer;
        this.index = 0;
    }

    public boolean isActive(long value) {
        // More values than the table length throw an ArrayIndexOutOfBoundsException.
        buffer.quantileTable[index++] = value;
        return true;
    }

}
