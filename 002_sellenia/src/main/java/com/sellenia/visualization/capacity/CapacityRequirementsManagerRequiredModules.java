package com.sellenia.visualization.capacity;

import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.SurveyService;

/**
 * The model services a capacity requirements manager reads the device classes and radios of a
 * capacity requirement from.
 */
public interface CapacityRequirementsManagerRequiredModules {

    SurveyService getSurveyService();

    SignalSourceService getSignalSourceService();
}
