package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.estimate.PositionHypothesis;

import java.util.List;

/**
 * One scan of one target. It carries slot probabilities or position hypotheses as the alternative
 * input.
 */
public interface RouteInputScanData {

    /* Identification of tracked target */
    
    long getTargetId();

    /* Timestamp of the scan */
    
    long getTimestamp();

    /* Slot probability data */ 

    int getMarkedSlotCount();

    /**
     * slotId refers to the slots marked in getRelevantSlots.
     */
    double getSlotProbability(int slotId);

    Marker getRelevantSlots();    

    /* Position hypothesis (alternative to slot probability data) */ 

    PositionHypothesis getPositionHypothesis();

    /**
     * Every hypothesis, as opposed to the single one from getPositionHypothesis.
     */
    List getAllPositionHypothesis();

    
    /* Optional extensions */

    /**
    * Whether this scan should be prioritized.
    */
    boolean isPriorityScan();

    /**
     * Return a reference that the route-manager should ignore, but which gets translated
     * into another class in RouteListener.
     */
    Object getUserReference();

    // Is data valid?
    boolean isValidInput();
     
}
