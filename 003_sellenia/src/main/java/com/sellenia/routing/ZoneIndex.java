/*
 * Builds an array of a topology's zones sized by its getSize(). Each zone goes in the slot given
 * by the zone's own getSize(), which ZoneModelImp answers with its zone index, so getItem finds
 * zones by index; that index must be below the topology size.
 */
package com.sellenia.routing;

import java.util.HashMap;
import java.util.Iterator;

public class ZoneIndex {
    private final SlotInfo[] itemsByIndex; // indexed by zone index - one per zone
    private final HashMap itemsByName;     // indexed by SlotInfo.getId() - one per zone

    public ZoneIndex(DiscreteTopologyLike items) {
        this.itemsByName = new HashMap();
        this.itemsByIndex = new SlotInfo[items.getSize()];
        for (Iterator iter = items.iterateZones(); iter.hasNext();) {
            SlotInfo cse = (SlotInfo) iter.next();
            itemsByIndex[cse.getSize()] = cse;
            itemsByName.put(cse.getId(), cse);
        }
    }

    public SlotInfo getItem(int index) {
        return itemsByIndex[index];
    }
}
