/*
 * Shared constants for visualizations: string keys naming settings, default values for several of
 * them, enums for extrapolation mode, supported WLAN technologies and failure reasons, and default
 * data-rate tables with the setup and settings built from them.
 */
package com.sellenia.visualization;

import java.util.TreeSet;

/**
 * Common interface for visualization like {@link NextGenerationVisualization}
 * and {@link com.sellenia.planner.model.SuperModel}
 * 
 */
public interface VisualizationVariables 
{
    /**
     * Setting names used as keys; the _DEFAULT_VALUE constants below supply the matching defaults
     * for some of them.
     */
    public static final String MINIMUM_DATA_RATE    = "minimumDataRate";
    public static final String NETWORK_LOAD = "networkLoad";
    public static final String DATA_RATES   = "dataRates";
    public static final String SIGNALS_AT_CHANNEL   = "signalsAtChannel";
    public static final String SIGNAL_STRENGTH_LOWER_BOUND  = "signalStrengthLowerBound";
    public static final String NTH_STRONGEST_AP = "nth_strongest_ap";
    public static final String EXTRAPOLATION_MODE = "extrapolationMode";
    public static final String CONVERSION_FUNCTION = "conversionFunction";
    public static final String QUALITY_THRESHOLD = "qualityThreshold";
    public static final String ADAPTER_WLAN_BAND = "adapterWlanBand";
    public static final String SELECTED_ACCESS_POINTS = "selectedAccessPoints";
    public static final String MY_ACCESS_POINTS = "myAccessPoints";
    
    final static double NETWORK_LOAD_DEFAULT_VALUE = 0;
    final static double SIGNAL_STRENGTH_LOWER_BOUND_DEFAULT_VALUE = -80;
    final static int NTH_STRONGEST_AP_DEFAULT_VALUE = 1;
    final static double DEFAULT_SENSITIVITY = -85;
    final static double MINIMUM_DATA_RATE_DEFAULT_VALUE	= 1;
    final static int SIGNALS_AT_CHANNEL_DEFAULT_VALUE = -1;
    
    enum ExtrapolationMode { HYBRID, PROPAGATION, RAW }; 
    
    final static ExtrapolationMode DEFAULT_EXTRAPOLATION_MODE = ExtrapolationMode.HYBRID;          
    /**
     * These default sets start empty and are single shared instances, so every user of the
     * interface sees the same objects.
     */
    final static TreeSet<Long> DEFAULT_SELECTED_ACCESS_POINTS = new TreeSet<Long>();
    final static TreeSet<Long> DEFAULT_MY_ACCESS_POINTS = new TreeSet<Long>();
    
    enum SupportedTechnology { A, B, G, N_24, N_5 };    
    enum FailReason { NULL, SIGNAL_STRENGTH, NUMBER_OF_ACCESSPOINTS, INTERFERENCE, DATA_RATE, SIGNAL_TO_NOISE_RATIO, RTT, PACKET_LOSS };
    
    /**
     * Entries are in ascending order of their first argument, from 1 to 54; the B table below
     * repeats the first four rates, with a different last value for rate 11.
     */
    final static DataRate[] DEFAULT_DATA_RATES_G = {
         new DataRate(1    , -94, 4)
        ,new DataRate(2    , -91, 6)
        ,new DataRate(5.5f , -87, 8)
        ,new DataRate(6    , -86, 8)
        ,new DataRate(9    , -86, 8)
        ,new DataRate(11   , -82, 9)
        ,new DataRate(12   , -86, 11)
        ,new DataRate(18   , -86, 11)
        ,new DataRate(24   , -84, 11)
        ,new DataRate(36   , -80, 11)
        ,new DataRate(48   , -75, 11)
        ,new DataRate(54   , -71, 11)
    };
    
    final static DataRate[] DEFAULT_DATA_RATES_B = {
         new DataRate(1,    -94, 4) 
        ,new DataRate(2,    -91, 6)
        ,new DataRate(5.5f, -87, 8)
        ,new DataRate(11,   -82, 10)
    };

    /**
     * Must stay declared after the G table, because a static initializer may not read a field
     * declared later; the setup pairs that table with band G.
     */
    final static DataRateSetup DEFAULT_DATA_RATE_SETUP = new DataRateSetup(1, 14, DEFAULT_DATA_RATES_G, WLAN_BAND.G);
    final static DataRateSettings DEFAULT_DATA_RATE_SETTINGS = new DataRateSettings(DEFAULT_DATA_RATE_SETUP, "default_chipset");
    
    /**
     * Unlike the setup above, the default band is UNKNOWN rather than G.
     */
    final static WLAN_BAND DEFAULT_WLAN_BAND = WLAN_BAND.UNKNOWN;
}
