package com.sellenia.visualization.administration;

/**
 * Keys into the shared module map. All values are distinct, so no key overwrites another's entry.
 * Some values differ from their constant names: ZONE_SIMILARITY_ANALYSIS is
 * "similarityDataStorage" and HYPOTHESIS_CACHE is "hypoCache". Always look entries up through
 * these constants rather than by writing the strings out. Readers cast entries without checking
 * them, so whatever is stored under a key must have the type that key's readers expect.
 */
public interface VisualizationModules {
    /**
     * Key used to store test set co-occurrence vector cache in the shared
     * resource cloud.
     */
    static final String TEST_VECTOR_CACHE = "testVectorCache";

    /**
     * Key used to store train set co-occurrence vector cache in the shared
     * resource cloud.
     */
    static final String TRAIN_VECTOR_CACHE = "trainVectorCache";

    /**
     * Key used to store hypothesis cache in the shared
     * resource cloud.
     */
    static final String HYPOTHESIS_CACHE = "hypoCache";
    /**
     * Key used to store positioning system in the shared
     * resource cloud.
     */
    static final String POSITIONING_SYSTEM = "positioningSystem";

    /**
     * Key used to store the mapping from (long) map ids present in surveys to integers.
     */
    static final String MAP_ID_LOOK_UP_TABLE = "mapIdLookupTable";

    /**
     * Key used to store the coordinate system manager in the shared resource
     * cloud.
     */
    static final String COORDINATE_SYSTEM_MANAGER = "coordinateSystemManager";
    /**
     * Key used to store an object allocating and caching boolean arrays
     * used in area calculations.
     */
    static final String AWT_AREA_CACHE = "awtAreaCache";

    /**
     * Key used to store a visualization switch variable cache in the shared
     * resource cloud.
     */
    static final String VISUALIZATION_SWITCH_VARIABLES =
        "visualizationSwitchVariables";

    /**
     * Key used to store a network quantity calculator in the shared resource
     * cloud.
     */
    static final String NETWORK_QUANTITY_CALCULATOR =
        "networkQuantityCalculator";

    /**
     * Key used to store a roaming logic in the shared resource cloud.
     */
    static final String NTH_STRONGEST_ROAMING_LOGIC =
        "nthStrongestRoamingLogic";

    /**
     * Key used to store a roaming logic in the shared resource cloud.
     */
    static final String DATA_RATE_ROAMING_LOGIC = "dataRateRoamingLogic";

    /**
     * Key used to store the default range resolver in the shared
     * resource cloud.
     */
    static final String DEFAULT_RANGE_RESOLVER = "defaultRangeResolver";

    /**
     * Key used to store the pssid range resolver in the shared
     * resource cloud.
     */
    static final String PSSID_RANGE_RESOLVER = "pssidRangeResolver";

    /**
     * Key used to store the (current active) quantity id manager
     * in the shared resource cloud.
     */
    static final String QUANTITY_ID_MANAGER = "quantityIdManager";

    /**
     * Key used to store the zone similarity storage in the shared
     * resource cloud.
     */
    static final String ZONE_SIMILARITY_ANALYSIS = "similarityDataStorage";

}
