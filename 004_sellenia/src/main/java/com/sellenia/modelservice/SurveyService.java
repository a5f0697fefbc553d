package com.sellenia.modelservice;

import com.sellenia.modelservice.ping.PingSession;

import java.util.Iterator;

/**
 * Read-only access to survey data.
 */
public interface SurveyService extends SurveyMeasurementService {

    /**
     * Extends measurement access with survey groups and their links to surveys.
     */
    Iterator<SurveyGroup> allSurveyGroups();
    
    Iterator<SurveyGroupAssociation> allSurveyGroupAssociations();
 
    /**
     * List all scanning devices. 
     */
    Iterator<ScanningDevice> allScanningDevices();

    /**
     * List the ping sessions recorded with the surveys.
     */
    Iterator<PingSession> allPingSessions();
        
}
