package com.sellenia.coverage;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;

import java.util.List;

public interface HypothesisCache {

    public void updatePositioningSystem(PositioningSystem positioningSystem);

    public void addHypothesis(ResultListener listener);

    public void clearSlot(int slotID);

    /**
     * Callers iterate the result directly, so it must be a list and never null, even for a slot
     * with no hypotheses.
     */
    public List getHypotheses(int slotID);

    public void setTime(long time);

    public void setQuantities(QuantityIDSet quantityIDs);

    public void clear();
    
}
