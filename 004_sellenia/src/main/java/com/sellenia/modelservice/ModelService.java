/*
 * Merges nine service interfaces into a single type and declares no members of its own, so an
 * implementor must provide every method of all nine.
 */
package com.sellenia.modelservice;

import com.sellenia.modelservice.attenuation.SignalAttenuationService;

public interface ModelService extends 
    TopologyService, ContextService, SurveyService, RequirementService, SignalSourceService,
    BuildingService, SignalAttenuationService, EnvironmentStructureService, DataService
{}
