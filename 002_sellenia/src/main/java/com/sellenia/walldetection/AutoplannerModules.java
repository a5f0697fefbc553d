package com.sellenia.walldetection;

import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.service.QuantityService;

import java.util.Map;

/**
 * Container for required modules.
 *
 */
public interface AutoplannerModules extends AutoplannerRequiredModules {

    /**
     * @return mutual ap rssi prediction data
     */
    MutualRssiRegistry getMutualQuantityDataModel();

    /**
     * @return quantity service, for creating quantity data source and other quantity related services
     */
    QuantityService getQuantityService();

    /**
     * @return slots, or null if none were populated
     */
    SlotIndex getSlots();

    /**
     * @return map index service of current diagram
     */
    WlanSettings getMapInfoIndex();

    /**
     * @return elements service
     */
    ModelSettings getElements();

    /**
     * @return wall model
     */
    CapacityRules getWallModel();

    /**
     * @return attenuation values used when a floor has no own air absorption
     */
    Map<String, Double> getAttenuationByMap();

    /**
     * @return coordinate system manager
     */
    CoordinateSystemManager getCoordinateSystemManager();

    /**
     * @return the survey service
     */
    SurveyService getSurveyService();

    /**
     * @return the signal source service
     */
    SignalSourceService getSignalSourceService();
}
