package com.sellenia.walldetection;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;

/**
 * Visits walls with their end points and material.
 */
public interface WallVisitor {

    /**
     * @return true to go on with the next wall
     */
    boolean visitWall(Wall wall, LinkPoint p1, LinkPoint p2, Material material);
}
