package com.sellenia.visualization;

import com.sellenia.positioning.quantity.QuantityIDSet;

/**
 * Told when the set of quantities (access points, channels) a visualization should use changes.
 */
public interface ActiveQuantitiesListener {

    void activeQuantitiesUpdated(QuantityIDSet activeQuantities);
}
