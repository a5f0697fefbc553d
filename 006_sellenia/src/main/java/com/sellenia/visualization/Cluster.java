package com.sellenia.visualization;

import java.awt.geom.Area;
import java.util.Iterator;

/**
 * A group of places that the positioning cannot tell apart, possibly spread over several maps.
 */
public interface Cluster extends Comparable {

    /** The ids (Long) of the maps the cluster has areas on. */
    Iterator getMapIDs();

    /** The area of the cluster on the given map. */
    Area getAreas(long mapId);
}
