/*
 * Keeps the wall layers of a map import in two name indexes, one for user layers added with
 * addLayer and one for generated layers added with addUndirectionalLayer, plus an ID index and a
 * status map shared by both kinds. Each layer's edges are wrapped as LayeredEdge2D carrying the
 * layer's ID, so other code can get from an edge back to its layer through getLayer. Import size
 * and viewport are set before importEdges clips every enabled user layer to their overlap. A
 * neighbour map set from outside is served per edge by getNeighbours.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.math.CompactHistogram;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.layer.CadPaths;
import com.sellenia.model.wall.detection.cad.layer.MapEdgeLayers;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class EdgeLayerManager implements MapEdgeLayers {
    /**
     * User layers by name; the enabled-layer list, the layer count, the edge total and hasCadPaths
     * read only this map.
     */
    private Map<String, DetectedWall> layersByName = new HashMap<>();

    /**
     * Generated layers by name; the duplicate check for generated layers looks only here, so a
     * generated layer may share a user layer's name.
     */
    private Map<String, DetectedWall> importedLayersByName = new HashMap<>();

    /**
     * Both kinds of layer by ID, used to go from an edge's layer ID to its DetectedWall.
     */
    private Map<ID, DetectedWall> layersById = new HashMap<>();

    /**
     * Every added layer gets an entry here, and getEnabledLayers looks each layer up without a
     * null check, so a layer must not enter a name map without one.
     */
    private Map<DetectedWall, LayerStatus> layerStates = new HashMap<>();

    private ImportBounds importBounds = new ImportBounds();

    /**
     * Null until setNeighbours is called, and getNeighbours needs it set.
     */
    private Map<LayeredEdge2D, Map<LayeredEdge2D, Integer>> neighbours;

    public ID addLayer(String name, List<Edge2D> edges, WallType wallType) {
        return addLayerInternal(new ID(), name, edges, Collections.emptyList(), Optional.empty(), wallType);
    }

    public ID addLayer(String name, List<Edge2D> edges, List<List<Point2D>> cadPolyLines, CadPaths cadPaths, WallType wallType) {
        return addLayerInternal(new ID(), name, edges, cadPolyLines, Optional.ofNullable(cadPaths), wallType);
    }

    /**
     * Returns NullID.INSTANCE for a name already used by a user layer, or for a layer with no
     * edges, no polylines and no non-empty CadPaths; a layer with zero edges but three paths is
     * still added. The same ID goes to createUserWall and onto every wrapped edge.
     */
    private ID addLayerInternal(ID id, String name, List<Edge2D> edges, List<List<Point2D>> cadPolyLines, Optional<CadPaths> cadPaths, WallType wallType){
        if (layersByName.containsKey(name)) {
            WallDetectorLogger.getDebugLogger().error("Layer with name " + name + " already exists");
            return NullID.INSTANCE;
        }
        if (edges.isEmpty() && cadPolyLines.isEmpty() && !(cadPaths.isPresent() && cadPaths.get().getNumberOfPaths() != 0)) {
            WallDetectorLogger.getDebugLogger().warn("Layer " + name + " does not contain any edges or paths, skipping");
            return NullID.INSTANCE;
        }
        WallDetectorLogger.getDebugLogger().debug("addLayer name:" + name + " numEdges:" + edges.size() + " wallType:" + wallType);
        DetectedWall layer = DetectedWall.createUserWall(id, name, wallType, wrapEdges(edges, id), cadPolyLines);
        // A null cadPaths argument arrives here as an empty Optional, and nothing is set.
        if (cadPaths.isPresent())
            layer.setCadPaths(cadPaths.get());
        layersById.put(layer.getId(), layer);
        layersByName.put(name, layer);
        layerStates.put(layer, new LayerStatus());

        return layer.getId();
    }
    /**
     * Unlike addLayer it returns nothing: a duplicate generated name or an empty edge list is only
     * logged and the layer dropped.
     */
    public void addUndirectionalLayer(String name, ID parentId, WallOrigin origin, List<UndirectionalEdge2D> undirectionalEdges, WallType wallType) {
        if (importedLayersByName.containsKey(name)) {
            WallDetectorLogger.getDebugLogger().error("Layer with name " + name + " already exists");
            return;
        }
        if (undirectionalEdges.isEmpty()) {
            WallDetectorLogger.getDebugLogger().warn("Layer " + name + " does not contain any edges, skipping");
            return;
        }
        ID id = new ID();
        DetectedWall layer = DetectedWall.createGeneratedWall(id, name, parentId, origin, wallType, wrapEdges(undirectionalEdges, id));
        layersById.put(layer.getId(), layer);
        importedLayersByName.put(name, layer);
        layerStates.put(layer, new LayerStatus());
    }

    /**
     * Only enabled user layers are clipped; generated layers stay as they are. The box comes from
     * ImportBounds, which caches it on first use, so size and viewport must be set before this
     * call.
     */
    public void importEdges() {
        Rectangle2D intersection = importBounds.getIntersection();
        WallDetectorLogger.getDebugLogger().info("Importing edges using bounding box:" + intersection);
        for (DetectedWall layer : getEnabledLayers()) {
            layer.clip(intersection);
        }
    }

    public DetectedWall getLayer(ID id) {
        return layersById.get(id);
    }

    /**
     * Keeps input order; an empty list gives an empty list.
     */
    public static <T extends Edge2D> List<LayeredEdge2D> wrapEdges(List<T> edges, ID id) {
        List<LayeredEdge2D> wrappedEdges = new ArrayList<>();
        for (Edge2D edge : edges) {
            wrappedEdges.add(new LayeredEdge2D(edge, id));
        }
        return wrappedEdges;
    }

    /**
     * Counts user layers, enabled or not; generated layers are not included.
     */
    public int getNumberOfLayers() {
        return layersByName.size();
    }

    /**
     * Sums segments of enabled user layers, so after importEdges it counts the clipped edges.
     */
    public int getTotalNumberOfEdges() {
        int sum = 0;
        for (DetectedWall layer : getEnabledLayers()) {
            sum = sum + layer.getSegments().size();
        }
        return sum;
    }

    public Collection<DetectedWall> getEnabledLayers() {
        List<DetectedWall> enabled = new ArrayList<>();
        for (DetectedWall layer : layersByName.values()) {
            if (layerStates.get(layer).isIncluded()) {
                enabled.add(layer);
            }
        }
        return enabled;
    }

    public Collection<DetectedWall> getEnabledImportedLayers() {
        List<DetectedWall> enabled = new ArrayList<>();
        for (DetectedWall layer : importedLayersByName.values()) {
            if (layerStates.get(layer).isIncluded()) {
                enabled.add(layer);
            }
        }
        return enabled;
    }

    /**
     * Writes a gnuplot script plus two histogram files per enabled user layer. Lengths go from
     * pixels to whole centimetres: at 50 pixels per metre a 37-pixel edge gives round(100 times 37
     * / 50) = 74 cm.
     */
    public void printEdgeLengthHistograms(PrintStreamPool printStreamPool, double scalePixelsPerMeter) {
        PrintStream writer = printStreamPool.getOutput("load-edge-length-hist");
        writer.println("set title 'Edge lenght histogram per layer'");
        writer.println("set xlabel 'Edge lenght (cm)'");
        writer.println("set ylabel 'Probability'");
        String plotKeyword = "plot";
        for (DetectedWall layer : getEnabledLayers()) {
            List<LayeredEdge2D> layerEdges = layer.getSegments();
            CompactHistogram histogram = new CompactHistogram();
            for (Edge2D e : layerEdges) {
                histogram.add((int) Math.round(100 * e.length() / scalePixelsPerMeter), 1.0);
            }

            histogram.print(printStreamPool.getOutput(TextUtil.makeValidFilename("edge-length-hist-" + layer.getName())));
            histogram.printCounts(printStreamPool.getOutput(TextUtil.makeValidFilename("edge-length-hist-count-" + layer.getName())));
            writer.println(plotKeyword + " '" + TextUtil.makeValidFilename("edge-length-hist-" + layer.getName()) + ".txt' w l");
            // The first layer's line uses plot and the rest replot, so all curves land in one
            // chart.
            plotKeyword = "replot";
        }
    }

    public void setNeighbours(Map<LayeredEdge2D, Map<LayeredEdge2D, Integer>> neighbours) {
        this.neighbours = neighbours;
    }

    /**
     * Edges with no entry get an empty map rather than null, so callers can iterate the result
     * directly.
     */
    public Map<LayeredEdge2D, Integer> getNeighbours(LayeredEdge2D e) {
        Map<LayeredEdge2D, Integer> result = neighbours.get(e);
        if (result != null) {
            return result;
        }
        return Collections.emptyMap();
    }

    /**
     * The bounds run from the origin to (width, height).
     */
    public void setImportSize(int width, int height) {
        importBounds.setBounds(new Rectangle2D(0, 0, width, height));
    }

    public Rectangle2D getBoundingBox() {
        return importBounds.getIntersection();
    }

    /**
     * A null viewport clears it, so a clip box computed later is the bounds alone.
     */
    public void setImportViewPort(Rectangle2D viewport) {
        importBounds.setViewport(viewport);
    }

    /**
     * Returns true only when some user layer was added with CAD paths; generated layers are not
     * checked.
     */
    public boolean hasCadPaths() {
        for (DetectedWall layer : layersByName.values()) {
            if (layer.getCadPaths().isPresent()) {
                return true;
            }
        }
        return false;
    }

}
