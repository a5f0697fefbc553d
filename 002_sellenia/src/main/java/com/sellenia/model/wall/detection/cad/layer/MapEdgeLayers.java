package com.sellenia.model.wall.detection.cad.layer;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.survey.model.entity.ID;

import java.util.List;

/**
 * The input of a wall detection run: the line layers of a drawing (pixel coordinates), each
 * with the wall type its walls get.
 */
public interface MapEdgeLayers {

    ID addLayer(String name, List<Edge2D> edges, WallType wallType);

    /**
     * Adds a layer of a CAD drawing whose lines come as paths.
     */
    ID addLayer(String name, List<Edge2D> edges, List<List<Point2D>> cadPolyLines, CadPaths cadPaths,
            WallType wallType);

    /**
     * Only the edges inside the view port are imported.
     */
    void setImportViewPort(Rectangle2D viewport);

    int getNumberOfLayers();

    int getTotalNumberOfEdges();

    boolean hasCadPaths();
}
