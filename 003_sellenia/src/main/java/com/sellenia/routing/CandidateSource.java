package com.sellenia.routing;

/**
 * Supplies the probability functions used to match signal values: one per location-dependent
 * quantity of the survey context.
 */
public interface CandidateSource {

    ProbabilityFunctions[] candidates(SurveyContext surveyContext, TopologyModel forLocation);
}
