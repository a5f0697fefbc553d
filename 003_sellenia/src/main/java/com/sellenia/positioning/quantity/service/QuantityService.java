/*
 * Central registry of measured quantities. It counts them, names them, marks which are location
 * dependent and sorts them into groups. It is set up from a model service through initialize and
 * has a freeze step. Per-technology helpers for WLAN, motion, position, signal strength, mutual,
 * infrared, noise and smart-sensor quantities are reached through their getters.
 */
package com.sellenia.positioning.quantity.service;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.routing.ContextFilter;
import com.sellenia.routing.MotionQuantities;
import com.sellenia.routing.QuantityIdProvider;
import com.sellenia.routing.QuantitySource;
import com.sellenia.routing.MeasurementSource;

public interface QuantityService {
    String NAME = "QuantityService";

    int getAllQuantitiesCount();
    int getLocationDependentQuantityCount();
    int getTotalQuantityCount();

    /**
     * A quantity can be given either as a QuantityID or as an int number, and the paired methods
     * below accept both forms.
     */
    QuantityID getQuantityID(int qi);

    String getQuantityName(QuantityID q);
    String getQuantityName(int qi);
    boolean isLocationDependent(QuantityID q);
    boolean isLocationDependent(int qi);
    int getQuantityGroupCount();
    int[] getQuantityGroupMembers(int group);
    int getQuantityGroup(QuantityID q);
    int getQuantityGroup(int qi);
    int[] getQuantityGroupLookupTable();
    void initialize(ModelService modelService);
    void freeze();

    WlanQuantitySupport getWlanSupport();
    MotionQuantities getMotionSupport();
    MeasurementSource getPositionSupport();
    SignalStrengthQuantitySupport getSignalStrengthQuantitySupport();
    QuantitySource getMutualQuantitySupport();

    InfraredQuantitySupport getInfraredQuantitySupport();
    QuantityIdProvider getNoiseQuantitySupport();

    ContextFilter getSmartSensorQuantitySupport();
}
