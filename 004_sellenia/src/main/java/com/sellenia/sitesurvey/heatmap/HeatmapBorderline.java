/*
 * Declares no fields, constructors or methods, so instances carry no state.
 */
package com.sellenia.sitesurvey.heatmap;

public class HeatmapBorderline {

}
