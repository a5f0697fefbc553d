package com.sellenia.modelservice.util;

import com.sellenia.modelservice.WlanAccessPointProperties;

import java.util.Set;
import java.util.TreeSet;

/**
 * This interface provides site model and related information to
 * a SignalSeriesSplitLogic or similar client.
 *
 */
public interface ModelServiceInfo extends MapModelInfo {
    /**
     * Interface constants are implicitly static and final, so all implementations share this name.
     */
    public static final String NAME = "ModelServiceInfo";
    
    int getMapCount();
    
    /**
     * Maps can be reached by position via getNthMapId or by id; getMapCount gives the number of
     * positions.
     */
    long getNthMapId(int n);
    
    long getMapId(String mapName);
    
    String getMapName(long mapId);
    
    double getMapPixelsPerMeter(long mapId);
    
    int getMapWidth(long mapId);
    
    int getMapHeight(long mapId);
    
    int getMapIndex(long mapId);
    
    String getContextName(long contextId);
    
    long getContextId(String contextName);
    
    /**
     * Survey ids are returned boxed, one per survey found on the map.
     */
    Set<Long> getSurveysOnMap(long mapId);
    
    int getContextCount();
    
    long getNthContextId(int n);
    
    int getContextIndex(long contextId);

    String getSurveyName(long surveyId);
    
    long findSurvey(String surveyName);
    
    /**
     * Find a context on the specified map that contains a point.
     * @param mapId the id of a map
     * @param x the horizontal pixel coordinate
     * @param y the vertical pixel coordinate
     * @return a context id
     */
    long findContext(long mapId, double x, double y);
    
    /**
     * Retrieves the training surveys.
     * @return a sorted set of survey IDs
     */
    TreeSet<Long> getTrainSurveys();

    /**
     * Retrieves the test surveys.
     * @return a sorted set of survey IDs
     */
    TreeSet<Long> getTestSurveys();

    /**
     * @return pssid associated with lssid
     */
    long getPhysicalSignalSourceID(long lssid);

    /**
     * @return pssid for the specified name, MAC address and channel
     */
    long getPhysicalSignalSourceID(String name, String mac, int channel);
    
    /**
     * Properties are looked up by logical id, while getPhysicalSignalSourceID maps the same id to
     * its physical source.
     */
    WlanAccessPointProperties getWlanAccessPointProperties(long lssid);
    
    /**
     * Get the lssid for the specified MAC address
     * @param mac MAC address
     * @return the lssid
     */
    long getLogicalSignalSourceID(String mac);
}
