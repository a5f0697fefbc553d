/*
 * Quantity model that reports the service's noise quantity ids for every slot. Every weight, value
 * and cost query returns 1, whatever the slot arguments. Used as the QuantityModel in
 * SlotLikelihoodBuilder, each slot's own contribution is 1 per group, and each route contribution
 * is just the route's weight.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;

/**
 * <p>
 * Quantity model that reports the noise quantities for every slot, with unit values.
 * </p>
 *
 */
public class ZoneNoiseModel implements QuantityModel, SlotQuantitySource {
    private DiscreteTopology topology;
    private QuantityID[] noiseQuantities;
    private QuantityService quantityService;

    public ZoneNoiseModel(DiscreteTopology topology, QuantityService quantityService) {
        this.topology = topology;
        this.quantityService = quantityService;
        // Fetched once. getSlotQuantityIds then hands out this same array for every slot, so
        // changing it through one caller changes it for all slots.
        noiseQuantities = quantityService.getNoiseQuantitySupport().getQuantityIds();
    }

    @Override
    public QuantityID[] getSlotQuantityIds(int zoneSlotId) {
        return noiseQuantities;
    }

    @Override
    public DiscreteTopology getTopology() {
        return topology;
    }

    @Override
    public double weightAt(int slot1) {
        return 1;
    }

    @Override
    public double valueAt(int slot1) {
        return 1;
    }

    @Override
    public double costBetween(int slot1, int slot2) {
        return 1;
    }

    @Override
    public QuantityService getQuantityService() {
        return quantityService;
    }
}
