/*
 * Implements QuantityModel with no content: every object lookup returns null and every numeric
 * query returns zero, whatever index is passed. Callers must cope with a null topology, a null
 * quantity service and null quantity-id arrays.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;

final class NullTopologyProvider implements QuantityModel {
    @Override
    public QuantityID[] getSlotQuantityIds(int slot) {
        return null;
    }

    @Override
    public DiscreteTopology getTopology() {
        return null;
    }

    @Override
    public double weightAt(int index) {
        return 0.0D;
    }

    @Override
    public double valueAt(int index) {
        return 0.0D;
    }

    @Override
    public double costBetween(int from, int to) {
        return 0.0D;
    }

    @Override
    public QuantityService getQuantityService() {
        return null;
    }
}
