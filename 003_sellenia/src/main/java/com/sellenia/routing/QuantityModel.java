package com.sellenia.routing;

/**
 * A model that complements with quantity information.
 */
public interface QuantityModel extends TopologyModel, SlotQuantitySource {
    /**
     * Null {@link QuantityModel} instance.
     */
    public static final QuantityModel DEFAULT2 = new NullTopologyProvider();
}
