/*
 * Bundles the geometry a set-cover solver needs for one floor: how to locate each radio, the
 * planning-area polygons and the floor's bounding polygon.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.List;
import java.util.function.Function;

class SpatialInfo<Item,SetReference> {

        /**
         * MatchingSetCoverSolver calls this both for the starting positions and for the matching
         * distances.
         */
        final Function<SetReference, Point2D> radioPosition;
        final List<MultiPolygon2D> floorPolygons;

        final Polygon2D boundary;

        SpatialInfo(Function<SetReference, Point2D> radios, Function<Item, Point2D> points, List<MultiPolygon2D> polygons, Polygon2D boundingPolygonOfTheFloorWhichTheYAreSolvingNow) {
            radioPosition = radios;
            floorPolygons = polygons;
            boundary = boundingPolygonOfTheFloorWhichTheYAreSolvingNow;
        }

}
