package com.sellenia.modelservice;

/**
 * Accuracy requirements are: Area accuracy, Map accuracy and Average
 * positioning error. Default values are provided for each requirement
 * and for quality.
 *
 */
public interface RequirementService {
    
    /** The default value for area accuracy */
    public static final double DEFAULT_AREA_ACCURACY = 0.8;
    
    /** The default value for map accuracy */
    public static final double DEFAULT_MAP_ACCURACY = 0.95;
    
    /** The default value for average positioning error */
    public static final double DEFAULT_AVERAGE_POSITIONING_ERROR = 5;
        
    /** The default value for quality */
    public static final double DEFAULT_QUALITY = 0.0;
        
    /**
     * Get the requirement for the accuracy of areas.
     * @return Returns area accuracy requirement
     */
    double getAreaAccuracy();

    /**
     * Get the requirement for the accuracy of maps.
     * @return Returns map accuracy requirement
     */
    double getMapAccuracy();

    /**
     *  Get the requirement for the average positioning error
     *  @return Returns average positioning error requirement
     */
    double getAveragePositioningError();
    
    /**
     *  Get quality 
     *  @return Returns quality requirement
     */
    double getQuality();
}
