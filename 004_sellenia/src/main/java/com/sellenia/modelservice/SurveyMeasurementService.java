package com.sellenia.modelservice;

import java.util.Iterator;
import java.util.Set;

/**
 * Read-only access to survey measurement data.
 */
public interface SurveyMeasurementService {
	
	/**
	 * Returns a view limited to the surveys whose ids are in the given set.
	 */
	SurveyMeasurementService getSurveyMeasurementServiceSubset(Set<Long> surveyIds);

    Iterator<Survey> allSurveys();
    
    Iterator<SignalMeasurement> allSignalMeasurements();

    Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements();

    Iterator<Scanning> allScannings();

    Iterator<MapPositionMeasurement> allMapPositionMeasurements();

    Iterator<GlobalPositionMeasurement> allGlobalPositionMeasurements();

    Iterator<ContextMeasurement> allContextMeasurements();
    
    /**
     * Return statistics of logical signal sources.
     */
    Iterator<SignalStatistics> allLogicalSignalSourceStatistics();

    /**
     * Return statistics of physical signal sources.
     */
    Iterator<SignalStatistics> allPhysicalSignalSourceStatistics();

    
}
