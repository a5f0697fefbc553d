/*
 * Names a signal model over a discrete topology and a quantity service, passing both unchanged to
 * the superclass.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

public class SlotTopology extends AbstractSignalModel {

    public SlotTopology(DiscreteTopology topology, QuantityService quantityService) {
        super(topology, quantityService);
    }
}
