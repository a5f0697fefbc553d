package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.function.BiConsumer;

/** NeighborLookup provides neighbor lookup from an area of interest identified by 
 *  an area ID to the neighboring areas which are within a given distance.
 */
public interface NeighborLookup {

    /**
     * The consumer gets each neighbor's area id and the ModelScale of the pair.
     */
    void forEachNeighbor(int planningAreaId, double maxDistance, BiConsumer<Integer, ModelScale> neighborAreaIdConsumer);

    /**
     * Points come as (point in areaId, point in neighborAreaId).
     */
    void forEachSamplePair(int areaId, int neighborAreaId, BiConsumer<IDPoint, IDPoint> consumer);

}
