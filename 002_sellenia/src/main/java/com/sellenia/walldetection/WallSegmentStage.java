/*
 * Turns a wall fragment graph into wall edges, and initialize must run before createWallSegments.
 * initialize stores the layer manager, id counter, grid size and scale, builds the
 * WallTypeSelector, derives the corner join distance and records each setting as a metric.
 * createWallSegments feeds the fragment edges into a PlanarGraphBuilder and builds the graph. For
 * each resulting edge it unions the fragments' source edges, resolves a wall type and source ids,
 * and adds a WallEdge with a new id to the workspace.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.WallEdge;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.survey.model.entity.ID;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class WallSegmentStage extends TaskInfo implements WallCreator {
  private EdgeLayerManager nodeMap;
  /**
   * Package-visible so that WallSegmentIdManager can draw builder ids from the same counter used
   * for wall ids.
   */
  SequenceCounter idGenerator;
  private WallTypeDetector wallTypeResolver;
  private double cornerJoinDistance;
  private int gridWidth;
  private int gridHeight;
  private double scalePixelsPerMeter;

  /**
   * Initializes a new task info.
   * 
   * @param parent the parent task,
   * @param name the task name,
   * @param description the task description.
   */
  public WallSegmentStage(ComponentTask parent, String name, String description) {
    super(parent, name, description);
  }

  @Override
  public void initialize(
    EdgeLayerManager graphLayers,
    SequenceCounter idCounter,
    double gridEdgeSizeM,
    int width, int height,
    double pixelsPerMeter,
    double maxWallThicknessM,
    double maxAngleDegrees,
    double minParallelOverlap,
    double parallelDistanceM
  ) {

    nodeMap = graphLayers;
    this.idGenerator = idCounter;
    gridWidth = width;
    gridHeight = height;
    scalePixelsPerMeter = pixelsPerMeter;
    wallTypeResolver = new WallTypeSelector(nodeMap, scalePixelsPerMeter, maxWallThicknessM, maxAngleDegrees, minParallelOverlap, parallelDistanceM);
    // Converts the grid edge from meters to pixels and divides by √2, giving half a grid square's
    // diagonal. For example, 0.5 m at 100 px/m gives 50 / 1.414 ≈ 35.36 px.
    cornerJoinDistance = gridEdgeSizeM * scalePixelsPerMeter / Math.sqrt(2d);

    componentMetrics.addCounter(getName(), "cornerGridEdgeM", gridEdgeSizeM);
    componentMetrics.addCounter(getName(), "scalePixelsPerMeter", pixelsPerMeter);
    componentMetrics.addCounter(getName(), "maxWallThicknessM", maxWallThicknessM);
    componentMetrics.addCounter(getName(), "maxAngleDeltaDegrees", maxAngleDegrees);
    componentMetrics.addCounter(getName(), "maxParallelDistanceEdgesAreOverlapingCm", parallelDistanceM);
    componentMetrics.addCounter(getName(), "cornerJoinDistancePixels", cornerJoinDistance);
    componentMetrics.addCounter(getName(), "minParallelOverlapForParallelEdgesCm", minParallelOverlap);
  }

  /** {@inheritDoc} */
  @Override
  public void createWallSegments(WallFragmentGraph model, WallEdgeWorkspace workspace) throws TaskCanceledException {
    // Build a planar graph from the wall fragment edges.
    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
      WallDetectorLogger.getDebugLogger().trace("createWallSegmentsFromFragments start");
    }

    // The builder takes ids from WallSegmentIdManager and sends progress to this stage, so builder
    // ids and wall ids share one sequence.
    PlanarGraphBuilder<WallFragment> graphBuilder = new PlanarGraphBuilder<>(new WallSegmentIdManager(this), gridWidth, gridHeight, scalePixelsPerMeter, cornerJoinDistance);
    graphBuilder.setLogger(WallDetectorLogger.getDebugLogger());
    graphBuilder.addProgressListener(new WallSegmentProgressListener(this));

    // The visitor adds the edges before build() so the planar graph contains them.
    model.checkEdges(new WallFragmentEdgeVisitor(this, model, graphBuilder));
    PlanarGraph<WallFragment> graph = graphBuilder.build();

    // Create a wall for each graph edge
    Set<IndexedEdge<WallFragment>> edges = graph.getEdges();
    for (IndexedEdge<WallFragment> edge : edges) {

      IDPoint from = edge.getStart();
      IDPoint to = edge.getEnd();
      Set<WallFragment> fragments = edge.getSources();
      // Source edges from all fragments merged into this planar edge are unioned, and the set
      // drops edges shared by several fragments.
      Set<LayeredEdge2D> sourceEdges = new HashSet<>();
      for (WallFragment fragment : fragments) {
        sourceEdges.addAll(fragment.getSourceEdges());
      }
      WallType type = wallTypeResolver.detectWallType(from, to, sourceEdges);
      // Wall ids are taken after build() from the same counter the builder used.
      long id = idGenerator.nextLong();

      if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
        WallDetectorLogger.getDebugLogger().trace("Wall(" +id+") p1:" + from + " p2:" + to + " wallType:" + type.getName().getKey());
      }

      Set<ID> sources = resolveEndpointIds(sourceEdges);
      workspace.addWall(new WallEdge(id, from, to, type, sources));
    }

    // Written after the loop, so these counts cover every wall added in this call.
    componentMetrics.addCounter(getName(), "doors", wallTypeResolver.getResolvedCount());
    componentMetrics.addCounter(getName(), "doorLayerEdges", wallTypeResolver.getPreferredCount());
    componentMetrics.addCounter(getName(), "walls", workspace.getNumberOfWalls());
    componentMetrics.addCounter(getName(), "wall-points", workspace.getNumberOfWallPoints());

    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
      WallDetectorLogger.getDebugLogger().trace("createWallSegmentsFromFragments end");
    }
  }

  /**
   * Maps each source edge to an id. An edge on a generated layer contributes that layer's source
   * id when one is present and nothing otherwise, while an edge on any other layer contributes the
   * layer id itself. For example, two edges on the same non-generated layer give one id.
   */
  private Set<ID> resolveEndpointIds(Set<LayeredEdge2D> sourceEdges) {
    Set<ID> result = new HashSet<>();
    for (LayeredEdge2D sourceEdge : sourceEdges) {
      ID layerId = sourceEdge.getLayer();
      DetectedWall edgeInfo = nodeMap.getLayer(layerId);
      if (edgeInfo.isGenerated()) {
        Optional<ID> sourceId = edgeInfo.getSourceId();
        if (sourceId.isPresent()) {
          result.add(sourceId.get());
        }
      }
      else {
        result.add(layerId);
      }
    }
    return result;
  }
}
