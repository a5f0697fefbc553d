/*
 * Interface with one method, update, which takes no arguments and returns nothing.
 */
package com.sellenia.sitesurvey.heatmap;

public interface HeatmapProvider {

    void update();

}
