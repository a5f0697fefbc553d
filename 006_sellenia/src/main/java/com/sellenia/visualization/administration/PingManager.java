/*
 * Declares per-location ping statistics, configured through initialize with a model service and
 * positioning system and through a survey set; every query takes an integer location index, and
 * counts are returned as doubles.
 */
package com.sellenia.visualization.administration;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.system.PositioningSystem;

import java.util.Set;

public interface PingManager {
	
    void initialize(ModelService modelService, PositioningSystem positioningSystem);
    
    void setSurveysOfInterest(Set surveysOfInterest);
    
    double getPacketLossCount(int locationIndex);

    double getTotalPacketCount(int locationIndex);

    double getAverageRoundTripTime(int locationIndex);
    
    double getPacketLossProbability(int locationIndex);

    Set getBssids(int locationIndex);

    Set getMacs(int locationIndex);

    double getCount(int locationIndex, long logicalSignalSourceId);
	
}
