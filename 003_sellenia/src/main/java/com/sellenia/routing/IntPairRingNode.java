/*
 * Ring list node keyed by an IntPair, with a weight that starts at 0.0 and a link that starts as
 * null.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.IntPair;
import com.sellenia.util.collections.RingListNode;

public class IntPairRingNode extends RingListNode {
    SlotDistanceNode link = null;
    IntPair key;
    double weight;

    public IntPairRingNode(IntPair key)
       { this.key = key;
         weight = 0.0;
       };

    public void setWeight(double weight) { this.weight = weight; }
}
