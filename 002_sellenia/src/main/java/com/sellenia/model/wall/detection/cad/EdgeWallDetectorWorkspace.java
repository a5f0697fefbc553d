package com.sellenia.model.wall.detection.cad;

import com.sellenia.math.IDPoint;

import java.util.Collection;

/**
 * The result of a wall detection run: the detected walls with their link points, and the rooms.
 */
public interface EdgeWallDetectorWorkspace {

    Collection<WallEdge> getWalls();

    Collection<IDPoint> getWallLinkPoints();

    int getNumberOfWalls();

    /**
     * @return the outlines of the detected rooms
     */
    Collection getRooms();

    void removeWall(WallEdge wall);

    /**
     * @return true when the run was canceled before it finished
     */
    boolean wasCanceled();

    /**
     * @return true when the run stopped on an error
     */
    boolean failed();
}
