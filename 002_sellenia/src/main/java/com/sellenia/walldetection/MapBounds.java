package com.sellenia.walldetection;

import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.builder.Polygon2DBuilder;
import com.sellenia.modelservice.util.MapModelInfo;

/**
 * The outline of a map image in metres of the map: the rectangle from (0, 0) to the image's width
 * and height divided by its scale. A 1000 x 500 pixel map at 20 pixels per metre gives 50 x 25 m.
 */
final class MapBounds {

    private MapBounds() {
    }

    static Polygon2D mapBoundingPolygonMeters(MapModelInfo mapModelInfo, long mapId) {
        double pixelsPerMeter = mapModelInfo.getMapPixelsPerMeter(mapId);
        double width = mapModelInfo.getMapWidth(mapId) / pixelsPerMeter;
        double height = mapModelInfo.getMapHeight(mapId) / pixelsPerMeter;
        return new Polygon2DBuilder().add(0, 0).add(width, 0).add(width, height).add(0, height).build();
    }
}
