/*
 * Declares read access to a discrete topology, a quantity service, per-floor slot quantity models,
 * and slot and link counts. EMPTY2 is a shared instance made by constructing a
 * DelegatingTopologyModel with null.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

public interface SurveyContext {

    public DiscreteTopology getTopology();

    public QuantityService getQuantityService();

    public SlotQuantityModel getFloor(int floor);

    public int getSlotCount();
    public int getLinkCount();

    public static final SurveyContext EMPTY2 = new DelegatingTopologyModel(null);
}
