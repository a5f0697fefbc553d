/*
 * Holds the tuning settings for propagation, each field starting at a built-in default. A single
 * load call copies values from an Avalon configuration into the fields. Each named child that has
 * a value overrides its field, and any other child leaves the field as it was. The airAbsorption
 * map is filled from the children of one element and is then shared by reference.
 */
package com.sellenia.routing;

import java.util.HashMap;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class PropagationSettings 
{
    boolean forceMatchingForAllRelevantSlots = false;
    
    public final HashMap airAbsorption = new HashMap();
    
    public boolean useRawDataModel = false;
    
    boolean useNavigator = true;

    boolean experimental = false;

    boolean useImportance = true;

    float navigationDistance = 10;

    int fullGainCount = 2;

    float extraQuantityGain = 0.90f;

    int deltaFillingIterations = 20;

    boolean useRadioFinder = false;

    int fillDistance = 1000;

    int coverageMargin = 500;

    float fillWeightKernel = 150;

    float minimumProbability = 0.01f;

    int randomSeed = 0;

    String defaultMovementProfile = null;

    String debugDirectory = "";

    /**
     * Each read passes the field's current value as the default. A child missing from the
     * configuration therefore keeps the built-in default, or the value from an earlier load if
     * load is called again on the same object.
     */
    public void load(Configuration configuration) throws ConfigurationException {
        experimental = configuration.getChild("experimental").getValueAsBoolean(experimental);
        useNavigator = configuration.getChild("useNavigator").getValueAsBoolean(useNavigator);
        useImportance = configuration.getChild("useImportance").getValueAsBoolean(useImportance);
        useRawDataModel = configuration.getChild("useRawDataModel").getValueAsBoolean(useRawDataModel);
        useRadioFinder = configuration.getChild("useRadioFinder").getValueAsBoolean(useRadioFinder);
        navigationDistance = configuration.getChild("navigationDistance").getValueAsFloat(navigationDistance);
        defaultMovementProfile = configuration.getChild("defaultMovementProfile").getValue(defaultMovementProfile);
        forceMatchingForAllRelevantSlots = configuration.getChild("forceMatchingForAllRelevantSlots").getValueAsBoolean(forceMatchingForAllRelevantSlots);
        
        fullGainCount = configuration.getChild("fullGainCount").getValueAsInteger(fullGainCount);
        extraQuantityGain = configuration.getChild("extraQuantityGain").getValueAsFloat(extraQuantityGain);
        randomSeed = configuration.getChild("randomSeed").getValueAsInteger(randomSeed);
        debugDirectory = configuration.getChild("debugDirectory").getValue(debugDirectory);
        deltaFillingIterations = configuration.getChild("deltaFillingIterations").getValueAsInteger(deltaFillingIterations);
        
        fillDistance = configuration.getChild("fillDistance").getValueAsInteger(fillDistance);
        coverageMargin = configuration.getChild("coverageMargin").getValueAsInteger(coverageMargin);
        fillWeightKernel = configuration.getChild("fillWeightKernel").getValueAsFloat(fillWeightKernel);
        
        // Each child of airAbsorption becomes one entry, keyed by the child's element name. A
        // repeated name overwrites the earlier entry, and entries from an earlier load stay in the
        // map because it is never cleared.
        Configuration[] absorptionChildren = configuration.getChild("airAbsorption").getChildren();
        for (Configuration air : absorptionChildren) {
            String key = air.getName();
            // getValue without a default throws ConfigurationException when the child has no text.
            // Non-numeric text makes Double.valueOf throw NumberFormatException.
            Double value = Double.valueOf(air.getValue());
            airAbsorption.put(key, value);
        }
    }
}
