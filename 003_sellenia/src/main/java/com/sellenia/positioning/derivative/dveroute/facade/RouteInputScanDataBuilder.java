/*
 * Declares a stepwise builder. beginBuilding starts from a DeviceState, optional setters add a
 * user reference, a priority flag, position hypotheses or slot probabilities, and build returns
 * the RouteInputScanData.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.positioning.estimate.PositionHypothesis;

public interface RouteInputScanDataBuilder {
    final static String NAME = "ProbabilityDistributionBuilder";

    // Static

    void beginBuilding(DeviceState deviceState);

    // Optional extensions

    void setUserReference(Object userReference);

    void setPriorityScan(boolean priorityScan);

    void setPositionHypothesis(PositionHypothesis ph, boolean selected);

    void setPositionHypothesis(PositionHypothesis[] phs, boolean selected, boolean continuous);

    void addSlotProbability(int slotId, double probability);

    RouteInputScanData build();

}
