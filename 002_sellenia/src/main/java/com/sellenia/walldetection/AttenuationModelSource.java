package com.sellenia.walldetection;

import com.sellenia.modelservice.Material;

import java.util.Map;

/**
 * The walls and attenuation areas of the floors (the topology of the environment analysis).
 */
public interface AttenuationModelSource {

    /**
     * Visits the walls of a floor (map id) while the visitor returns true.
     */
    void forEachWall(long floorId, WallVisitor visitor);

    void forEachArea(long floorId, AreaVisitor visitor);

    /**
     * @return the materials by id
     */
    Map<Long, Material> getMaterials();
}
