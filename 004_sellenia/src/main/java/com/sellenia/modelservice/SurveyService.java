package com.sellenia.modelservice;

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
        
}
