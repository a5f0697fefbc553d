/*
 * Chooses a type for the wall between two points from its source edges and reports two counts.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;
import com.sellenia.sitesurvey.model.walls.WallType;

import java.util.Set;

public interface WallTypeDetector {
    WallType detectWallType(IDPoint start, IDPoint end, Set<LayeredEdge2D> source);

    int getResolvedCount();

    int getPreferredCount();
}
