/*
 * Holds proximity tuning values at fixed defaults; most fields are package-private, smoothing is
 * public, and the two weight fields are private to this class.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ProximityParameters {

    double ratio = 0.5;
    double epsilon = 0.01;
    double maxDistance = 2.0;
    double maxScale = 6.0;
    private double minWeight = 0.7;
    private double maxWeight = 0.15;
    double tolerance = 0.01;
    int iterations = 5;
    boolean enabledFlag=false;
    boolean verboseFlag=false;

    public double smoothing=0.2;
    
    public void loadConfiguration(Configuration config)
            throws ConfigurationException{
    }

}
