/*
 * Gathers the string keys that name visualization modules as interface constants, which are
 * implicitly public, static and final. Constant names and values do not always match, so code that
 * compares or stores these keys depends on the values.
 */
package com.sellenia.visualization.administration;

public interface VisualizationModules {

	String TEST_VECTOR_CACHE = "testVectorCache";
	
	String TRAIN_VECTOR_CACHE = "trainVectorCache";
	
	/**
	 * The value is the short form "hypoCache", not the constant's name.
	 */
	String HYPOTHESIS_CACHE = "hypoCache";
	
	String POSITIONING_SYSTEM = "positioningSystem";
	
	String MAP_ID_LOOK_UP_TABLE = "mapIdLookupTable";
	
	String COORDINATE_SYSTEM_MANAGER = "coordinateSystemManager";
	
	String AWT_AREA_CACHE = "awtAreaCache";
	
	String VISUALIZATION_SWITCH_VARIABLES = "visualizationSwitchVariables";

	String NETWORK_QUANTITY_CALCULATOR = "networkQuantityCalculator";
	
	String NTH_STRONGEST_ROAMING_LOGIC = "nthStrongestRoamingLogic";

	String DATA_RATE_ROAMING_LOGIC = "dataRateRoamingLogic";

	String DEFAULT_RANGE_RESOLVER = "defaultRangeResolver";
	
	String PSSID_RANGE_RESOLVER = "pssidRangeResolver";
	
	String QUANTITY_ID_MANAGER = "quantityIdManager";

	/**
	 * The value does not follow the constant's name; any stored or compared key uses
	 * "similarityDataStorage".
	 */
	String ZONE_SIMILARITY_ANALYSIS = "similarityDataStorage";
	
	String PING_MANAGER = "pingManager";

	String BSSID_RANGE_RESOLVER = "bssidRangeResolver";

	String MAC_NUMBER_GENERATOR = "macNumberGenerator";

	String SLOT_PROPERTY_WIZARD = "slotPropertyWizard";
        
        String MAP_PROPERTY_WIZARD = "mapPropertyWizard";
}
