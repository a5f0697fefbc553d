package com.sellenia.model.wall.detection.cad.config;

/**
 * Settings of the matching of door symbols (arcs and short paths) to the wall ends around them.
 */
public interface EdgeDoorMatcherConfig {

    double getDoorMaxWidthM();

    double getDoorMinWidthM();

    /**
     * @return how far a wall end may be from a door end and still be joined to it
     */
    double getDoorOpenEdgeMatchingDistanceM();
}
