package com.sellenia.coverage;

import java.util.HashMap;
import java.util.Map;

/**
 * One access point (by MAC quantity id) in the interference graph of the medium usage
 * calculation, with the medium usage its neighbours add to it.
 */
class InterferenceNode {

    final int macAddress;

    /**
     * Neighbour MAC (Integer) to the summed medium usage contribution (Double) of that neighbour.
     */
    final Map interferingNeighboursMap = new HashMap();

    InterferenceNode(int macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Adds a contribution of the given neighbour; contributions of the same neighbour add up.
     */
    void addNeighbour(int neighbourMac, double contribution) {
        Double old = (Double) interferingNeighboursMap.get(neighbourMac);
        interferingNeighboursMap.put(neighbourMac,
            old == null ? contribution : old.doubleValue() + contribution);
    }
}
