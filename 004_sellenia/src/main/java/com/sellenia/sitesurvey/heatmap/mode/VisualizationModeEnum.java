/*
 * Kinds of heatmap mode; the null mode reports UNKNOWN.
 */
package com.sellenia.sitesurvey.heatmap.mode;

public enum VisualizationModeEnum {

    SMOOTH,
    
    DETAILED,
    
    ZONE,
    
    UNKNOWN
}
