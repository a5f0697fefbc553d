package com.sellenia.modelservice;

import java.util.Iterator;

/**
 * Interface for extract the information about the static walls and their
 * materials. They are stored as per building, floor or zone information.
 */
public interface EnvironmentStructureService
{
    /**
     * Provides the iterator for the walls in the floor plan.
     */
    Iterator<Wall> allWalls();

    /**
     * Extract a set of material attenuation data that can be used for all floor
     * maps and all building maps.
     */
    Iterator<Material> allMaterials();

    /**
     * Gives all the LinkPoint objects and their location in the map
     */
    Iterator<LinkPoint> allWallLinkPoints();

    /**
     * List all area obstacles.
     */
    Iterator<AttenuationArea> allAttenuationAreas();
}
