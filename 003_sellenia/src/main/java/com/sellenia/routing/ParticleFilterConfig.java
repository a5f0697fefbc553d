/*
 * Collects the particle filter's tuning values as public fields with defaults. readConfiguration
 * overwrites them from child elements of the same names, and logConfiguration writes some of them
 * to a log at debug level. Fields that readConfiguration does not read, such as alwaysResample,
 * minWeight, maxSpread, adaptiveWeighting and sensorModel, keep their defaults unless code sets
 * them directly.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.log4j.Logger;

public class ParticleFilterConfig {

    public int particleCount = 300;
    public int minParticleCount = 100;
    public int maxParticleCount = 10000;

    public int backwardRecursion = 2;

    public double historyBelief = 0.975;
    public double minHistoryBelief = 0.1;
    public double modelBelief = 0.98;
    public double observationBelief = 0.98;
    public double minObservationBelief = 0.5;
    public boolean alwaysResample = false;
    public double minWeight = 0;
    public double maxSpread = Double.NaN;
    public boolean adaptiveWeighting = true;
    public float requiredSnapshotWeight = 0.5F;
    /**
     * NaN by default, as is maxSpread; readConfiguration keeps NaN when the element is absent.
     */
    public float independence = Float.NaN;
    public boolean earlyResampling = false;
    public boolean dynamicWeightBelief = false;
    public float maxFreshWeight = 1F;
    public boolean preferRealTime = false;
    public int maxChildren = 0;
    public boolean dynamicTemperature = false;
    public float initialTemperature = 0F;

    /**
     * Default sensor model, a ScaledBoundedCurve wrapped in a FloorShiftedFunction;
     * readConfiguration never replaces it.
     */
    public DoubleFunction sensorModel = new FloorShiftedFunction(
        new ScaledBoundedCurve( 0.2, 50 ));

    public ParticleFilterConfig() {
    }

    public void readConfiguration( Configuration config ) {
        // Each value falls back to its current field value, so an absent element leaves the field
        // as it was, and a second call with a partial configuration changes only what it names.
        particleCount = config.getChild( "particleCount" ).getValueAsInteger( particleCount );
        minParticleCount = config.getChild( "minParticleCount" ).getValueAsInteger( minParticleCount );
        maxParticleCount = config.getChild( "maxParticleCount" ).getValueAsInteger( maxParticleCount );
        backwardRecursion = config.getChild( "backwardRecursion" ).getValueAsInteger( backwardRecursion );
        // The double beliefs are read as float and widened back, so they carry float precision:
        // the default of 0.98 comes back as about 0.98000002 even when no element is present.
        observationBelief = config.getChild( "observationBelief" ).getValueAsFloat( (float) observationBelief );
        minObservationBelief = config.getChild( "minObservationBelief" ).getValueAsFloat( (float) minObservationBelief );
        modelBelief = config.getChild( "modelBelief" ).getValueAsFloat( (float) modelBelief );
        historyBelief = config.getChild( "historyBelief" ).getValueAsFloat( (float) historyBelief );
        minHistoryBelief = config.getChild( "minHistoryBelief" ).getValueAsFloat( (float) minHistoryBelief );
        independence = config.getChild( "independence" ).getValueAsFloat( independence );
        earlyResampling = config.getChild( "earlyResampling" ).getValueAsBoolean( earlyResampling );
        dynamicWeightBelief = config.getChild( "dynamicWeightBelief" ).getValueAsBoolean( dynamicWeightBelief );
        maxFreshWeight = config.getChild( "maxFreshWeight" ).getValueAsFloat( maxFreshWeight );
        requiredSnapshotWeight = config.getChild( "requiredSnapshotWeight" ).getValueAsFloat( requiredSnapshotWeight );
        preferRealTime = config.getChild( "preferRealTime" ).getValueAsBoolean( preferRealTime );
        maxChildren = config.getChild( "maxChildren" ).getValueAsInteger( maxChildren );
        dynamicTemperature = config.getChild( "dynamicTemperature" ).getValueAsBoolean( dynamicTemperature );
        initialTemperature = config.getChild( "initialTemperature" ).getValueAsFloat( initialTemperature );
    }

    public void logConfiguration( Logger generator ) {
        // Only the recursion depth, the belief values and maxFreshWeight are logged; the particle
        // counts and the flags are not.
        generator.debug("backwardRecursion = " + backwardRecursion );
        generator.debug("modelBelief = " + modelBelief );
        generator.debug("historyBelief = " + historyBelief );
        generator.debug("minHistoryBelief = " + minHistoryBelief );
        generator.debug("observationBelief = " + observationBelief );
        generator.debug("minObservationBelief = " + minObservationBelief );
        generator.debug("maxFreshWeight = " + maxFreshWeight );
    }
}
