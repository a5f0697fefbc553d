/*
 * Contract for computing area lists for a slot and a map from ranges and coverage values, with a
 * settable smoothing edge and parameters.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

import java.util.List;
import java.util.Map;

public interface AreaProvider {

    List[] calculateAreas(long slotIndex, long mapID, Range[] ranges, CoverageValues coverageValues, boolean zones,
            RangeLocator rangeLocator);

    void setSmoothingEdge(double smoothingEdge);

    void applyParameters(Map parameters);

}
