/*
 * Holds relevance-scanning settings with built-in defaults and overrides them from the relevance
 * child of a given configuration. Each overridden setting keeps its current value when its element
 * is absent.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class RelevanceConfig implements Configurable {

    int minValue = -80;

    int maxValue = -40;

    int binWidth = 2;
    
    float margin = 2f;

    float minObservationCount = 1f;

    float minValueRange = 5f;

    float maxValueRange = 10f;

    int distanceRange = 200;

    int distanceRangeStep = 50;

    int tolerance = 1;

    int enoughCommon = 6;

    float scoreDecrease = 0.67f;

    float scoreRequirement = 1.5f;

    int maxTopSize = 10;

    float priorWeight = 1e-3f;
    
    double pathSearchRadius = 10;
    
    boolean debugOutput = false;

    /** When set, relevance scanning marks no slots. */
    boolean disabled = false;

    public void configure(Configuration configuration)
            throws ConfigurationException {
        // When relevance is missing, Avalon's getChild returns an empty element, so every read
        // below falls back to its default.
        Configuration srcConf = configuration.getChild("relevance");
        // Each read passes the field's current value as the fallback, so a second configure call
        // keeps earlier overrides for elements it lacks.
        minValue = srcConf.getChild("minValue").getValueAsInteger(minValue);
        maxValue = srcConf.getChild("maxValue").getValueAsInteger(maxValue);
        binWidth = srcConf.getChild("binWidth").getValueAsInteger(binWidth);
        margin = srcConf.getChild("margin").getValueAsFloat(margin);
        minObservationCount = srcConf.getChild("minObservationCount")
                .getValueAsFloat(minObservationCount);
        minValueRange = srcConf.getChild("minValueRange").getValueAsFloat(
                minValueRange);
        maxValueRange = srcConf.getChild("maxValueRange").getValueAsFloat(
                maxValueRange);
        distanceRange = srcConf.getChild("distanceRange").getValueAsInteger(
                distanceRange);
        distanceRangeStep = srcConf.getChild("distanceRangeStep")
                .getValueAsInteger(distanceRangeStep);
        tolerance = srcConf.getChild("tolerance").getValueAsInteger(tolerance);
        enoughCommon = srcConf.getChild("enoughCommon").getValueAsInteger(
                enoughCommon);
        scoreDecrease = srcConf.getChild("scoreDecrease").getValueAsFloat(
                scoreDecrease);
        scoreRequirement = srcConf.getChild("scoreRequirement").getValueAsFloat(
                scoreRequirement);
        maxTopSize = srcConf.getChild("maxTopSize").getValueAsInteger(
                maxTopSize);
        priorWeight = srcConf.getChild("priorWeight").getValueAsFloat(
                priorWeight);
        // Read from the relevance element like the other settings.
        disabled = srcConf.getChild("disabled").getValueAsBoolean(disabled);
    }

}
