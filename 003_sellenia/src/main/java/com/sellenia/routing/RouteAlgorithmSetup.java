/*
 * Loads speed models, movement profiles and route-generation settings from the algorithm
 * configuration and serves them through the ModelStatistics methods. loadConfiguration must run
 * before lookup and deviation can find any profile, since only it fills the max and average speed
 * maps, keyed by lowercased profile name. lookup and deviation scale those speeds by the tolerance
 * factors; valueAt returns the scan distance limit, count the time window and defaultValue the
 * decay factor. getParameters and printConfiguration expose the same settings for editing and
 * display.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;
import com.sellenia.factory.setup.ObjectFactorySetup;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.Logger;

public class RouteAlgorithmSetup
    extends AbstractObjectFactorySetup
    implements ObjectFactorySetup, ModelStatistics {

    /**
     * Time window in milliseconds and the scan count limit; a matching routeGeneration block can
     * override both.
     */
    int timeWindowMs = 60000;
    int scanMax = 6;

    /**
     * Maps a lowercased movement profile name to a Float; only profiles whose largest model max
     * speed is positive are stored.
     */
    private Map maxSpeeds = new HashMap();

    /**
     * Maps a lowercased profile name to the midpoint of the smallest min and the largest max speed
     * of its models.
     */
    private Map avgSpeeds = new HashMap();

    float speedToleranceFactorMax = 1.0f;
    float speedToleranceFactorAvg = 1.0f;
    float maxDistanceBetweenScansM = 20.0f;

    private final Logger log;
    private final String algorithmName;
    /**
     * Not read from configuration here, so defaultValue always returns 0.96.
     */
    private double decayFactor = 0.96;

    public RouteAlgorithmSetup(Logger log, String algorithmName) {
        this.log = log;
        this.algorithmName = algorithmName;
    }

    @Override
    public double defaultValue() {
        return decayFactor;
    }

    public void loadConfiguration(Configuration config)
        throws ConfigurationException {

        if (log.isDebugEnabled())
            log.debug("Configuring route algorithm");

        Configuration algorithmConfig = config.getChild("algorithm");
        Configuration[] speedModels = algorithmConfig.getChildren("speedModel");
        Map maxSpeedModels = new HashMap();
        Map minSpeedModels = new HashMap();
        for (int i = 0; i < speedModels.length; i++) {
            // getAttribute without a default throws ConfigurationException when the name is
            // missing; missing speeds read as 0.
            String name = speedModels[i].getAttribute("name");
            float max = speedModels[i].getChild("maxSpeed").getValueAsFloat(0f);
            float min = speedModels[i].getChild("minSpeed").getValueAsFloat(0f);
            maxSpeedModels.put(name, max);
            minSpeedModels.put(name, min);
        }

        Configuration[] movementProfiles = algorithmConfig.getChildren("movementProfile");
        for (int i = 0; i < movementProfiles.length; i++) {
            String name = movementProfiles[i].getAttribute("name");
            // min starts at Float.MAX_VALUE so the first known model sets it; state names that
            // match no speed model are skipped.
            float max = 0f, min = Float.MAX_VALUE;
            Configuration[] states = movementProfiles[i].getChildren("speedState");
            for (int j = 0; j < states.length; j++) {
                String modelName = states[j].getAttribute("speedModel");
                Float v = (Float) maxSpeedModels.get(modelName);
                if (v != null)
                    max = Math.max(max, v);
                Float vv = (Float) minSpeedModels.get(modelName);
                if (vv != null)
                    min = Math.min(min, vv);
            }
            if (max > 0f) {
                maxSpeeds.put(name.toLowerCase(), max);
                if (log.isDebugEnabled())
                    log.debug("Movement profile:" + name + " max speed:" + max);
            }
            // A profile with models walk (min 0.5, max 2) and run (min 1, max 5) gets max 5 and
            // average (0.5 + 5) / 2 = 2.75.
            if (max > 0 && min >= 0f) {
                float avg = (min + max) / 2f;
                avgSpeeds.put(name.toLowerCase(), avg);
                if (log.isDebugEnabled())
                    log.debug("Movement profile:" + name + " avg speed:" + avg);
            }
        }

        Configuration[] routeGenerations = algorithmConfig.getChildren("routeGeneration");
        for (int i = 0; i < routeGenerations.length; i++) {
            String name = routeGenerations[i].getAttribute("name", "");
            // Blocks without a name apply to every algorithm and named ones only to this one. They
            // apply in document order, and since each read falls back to the current value, a
            // later block overrides only the keys it sets.
            if ("".equals(name) || name.equals(algorithmName)) {
                Configuration slavePropertyConfig = routeGenerations[i];
                if (slavePropertyConfig == null)
                    continue;
                timeWindowMs = slavePropertyConfig.getChild("timeWindowMs").getValueAsInteger(timeWindowMs);
                scanMax = slavePropertyConfig.getChild("scanMax").getValueAsInteger(scanMax);
                speedToleranceFactorAvg = slavePropertyConfig.getChild("speedToleranceFactorAvg").getValueAsFloat(speedToleranceFactorAvg);
                speedToleranceFactorMax = slavePropertyConfig.getChild("speedToleranceFactorMax").getValueAsFloat(speedToleranceFactorMax);
                maxDistanceBetweenScansM = slavePropertyConfig.getChild("maxDistanceBetweenScansM").getValueAsFloat(maxDistanceBetweenScansM);
            }
        }

        if (log.isDebugEnabled())
            log.debug("Configuring route algorithm done.");
    }

    public void printConfiguration(PrintStream out) {
        out.println("algorithmName:" + algorithmName);
        out.println("timeWindowMs:" + timeWindowMs);
        out.println("speedToleranceFactorAvg:" + speedToleranceFactorAvg);
        out.println("speedToleranceFactorMax:" + speedToleranceFactorMax);
        out.println("maxDistanceBetweenScansM:" + maxDistanceBetweenScansM);
        out.println("scanMax:" + scanMax);
        // The printed speeds come from lookup and deviation, so they already include the tolerance
        // factors.
        for (Iterator iterator = maxSpeeds.keySet().iterator(); iterator.hasNext();) {
            String profile = (String) iterator.next();
            out.println("Max speed(" + profile + "):" + lookup(profile));
        }
        for (Iterator iterator = avgSpeeds.keySet().iterator(); iterator.hasNext();) {
            String profile = (String) iterator.next();
            out.println("Avg speed(" + profile + "):" + deviation(profile));
        }
    }

    /**
     * Time window and scan count must be at least 1; the tolerance factors and the distance must
     * be non-negative.
     */
    @Override
    public List getParameters() {
        List l = new ArrayList(4);
        l.add(new TimeWindowParameter(this, "timeWindowMs",
            1, Integer.MAX_VALUE));
        l.add(new ScanMaxParameter(this, "scanMax",
            1, Integer.MAX_VALUE));
        l.add(new SpeedToleranceAvgParameter(this, "speedToleranceFactorAvg",
            0.0, Double.MAX_VALUE));
        l.add(new SpeedToleranceMaxParameter(this, "speedToleranceFactorMax",
            0.0, Double.MAX_VALUE));
        l.add(new MaxDistanceParameter(this, "maxDistanceBetweenScansM",
            0.0, Double.MAX_VALUE));
        return l;
    }

    @Override
    public double deviation(String locationID) {
        if (locationID != null) {
            Float areaSpeedAvg = (Float) avgSpeeds.get(locationID.toLowerCase());
            if (areaSpeedAvg != null)
                return (speedToleranceFactorAvg * areaSpeedAvg.floatValue());
        }
        log.warn("No speed profile found for " + locationID);
        return 0.5d;
    }

    @Override
    public double lookup(String locationID) {
        if (locationID != null) {
            Float areaSpeedMax = (Float) maxSpeeds.get(locationID.toLowerCase());
            if (areaSpeedMax != null)
                return (speedToleranceFactorMax * areaSpeedMax.floatValue());
        }
        log.warn("No speed profile found for " + locationID);
        return 1d;
    }

    @Override
    public double valueAt(long time) {
        return maxDistanceBetweenScansM;
    }

    @Override
    public int count() {
        return timeWindowMs;
    }

    public int getScanMax() {
        return scanMax;
    }
}
