package com.sellenia.planning.api;

import com.sellenia.modelservice.ModelService;
import com.sellenia.planning.api.system.PlanningOperation;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Builds the {@link AutoplannerRequiredModules} of a planning run from the model.
 */
public interface AutoplannerModuleInitializer {

    /**
     * @param allowedMapIds      maps that take part in the run
     * @param attenuationByMap   extra attenuation in dB by map name
     */
    void configure(Set<UUID> allowedMapIds, Map<String, Double> attenuationByMap);

    AutoplannerRequiredModules build(ModelService modelService, PlanningOperation planningOperation);
}
