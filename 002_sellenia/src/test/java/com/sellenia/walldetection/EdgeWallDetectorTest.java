package com.sellenia.walldetection;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.geometry2d.Edge2D;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.EdgeWallDetector;
import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.model.wall.detection.cad.WallEdge;
import com.sellenia.model.wall.detection.cad.config.CadWallDetectionConfig;
import com.sellenia.model.wall.detection.cad.layer.CadPaths;
import com.sellenia.model.wall.detection.cad.layer.MapEdgeLayers;
import com.sellenia.sitesurvey.model.walls.WallType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The edge wall detector finds the walls of a drawing of two rooms.
 */
class EdgeWallDetectorTest {

    private static final double PIXELS_PER_METER = 20.0;

    @Test
    void twoRoomsGiveTheirWallsWithLengths() {
        DefaultObjectFactoryService factory = new DefaultObjectFactoryService();
        new EdgeWallDetectorFactory(factory);
        EdgeWallDetector detector = (EdgeWallDetector) factory.createObject("EdgeWallDetector");
        detector.configure(new CadWallDetectionConfig());

        // Two 5 m x 5 m rooms side by side: a 10 m x 5 m outline split by a wall at x = 5 m.
        List<Edge2D> lines = Arrays.asList(
                new Edge2D(0, 0, 200, 0), new Edge2D(200, 0, 200, 100),
                new Edge2D(200, 100, 0, 100), new Edge2D(0, 100, 0, 0),
                new Edge2D(100, 0, 100, 100));
        MapEdgeLayers layers = detector.createMapEdgeLayers();
        layers.addLayer("walls", new ArrayList<>(lines), new WallType("Concrete"));
        EdgeWallDetectorWorkspace result = detector.createWorkspace();

        detector.processEdges(layers, 220, 120, PIXELS_PER_METER, result);

        assertFalse(result.failed());
        assertTrue(result.getNumberOfWalls() > 0, "walls found");
        double total = 0;
        for (WallEdge wall : result.getWalls()) {
            total += wall.getLength();
        }
        // 10 + 5 + 10 + 5 + 5 = 35 m of wall, 700 pixels.
        assertEquals(700.0, total, 1.0, "total wall length in pixels: " + result.getWalls());
        assertEquals(2, result.getRooms().size(), "rooms: " + result.getRooms());
        // The outline is split at the dividing wall's ends: seven walls of 5 m each.
        assertEquals(7, result.getNumberOfWalls(), "walls: " + result.getWalls());
        for (WallEdge wall : result.getWalls()) {
            assertEquals(5.0, wall.getLength() / PIXELS_PER_METER, 0.05, "wall " + wall);
        }
        detector.cleanup();
    }

    @Test
    void layerAddedWithCadPathsCountsAsCadPaths() {
        EdgeLayerManager layers = new EdgeLayerManager();
        layers.addLayer("walls", Arrays.asList(new Edge2D(0, 0, 200, 0)), new WallType("Concrete"));
        assertFalse(layers.hasCadPaths());
        CadPaths paths = new CadPaths();
        paths.moveTo(0, 100);
        paths.lineTo(200, 100);
        layers.addLayer("cad", new ArrayList<>(), new ArrayList<>(), paths, new WallType("Concrete"));
        assertTrue(layers.hasCadPaths());
    }

    @Test
    void cornerStartsANewRunWithItsFirstEdge() {
        // An L-shaped path: two edges along x, then two along y.
        List<Edge2D> path = Arrays.asList(
                new Edge2D(0, 0, 10, 0), new Edge2D(10, 0, 20, 0),
                new Edge2D(20, 0, 20, 10), new Edge2D(20, 10, 20, 20));
        List<List<Edge2D>> runs = new PathEdgeGrouper(path, 10.0).groupEdges();
        assertEquals(2, runs.size(), "runs: " + runs);
        assertEquals(path.subList(0, 2), runs.get(0));
        assertEquals(path.subList(2, 4), runs.get(1));
    }

    @Test
    void gridIndexOverALargeAreaFindsACrossingEdge() {
        // 50000 x 50000 units: the area no longer fits an int.
        GridEdgeIndex<String> index = new GridEdgeIndex<>();
        index.init(50000, 50000, 1.0, 100);
        IndexedEdge<String> wall = new IndexedEdge<>(new IDPoint(1000, 1000, 1), new IDPoint(3000, 1000, 2), "wall");
        index.addEdge(wall);
        List<IndexedEdge<String>> found = new ArrayList<>();
        index.checkEdges(new IndexedEdge<>(new IDPoint(2000, 0, 3), new IDPoint(2000, 2000, 4), "query"),
                edge -> found.add(edge));
        assertEquals(Arrays.asList(wall), found);
    }
}
