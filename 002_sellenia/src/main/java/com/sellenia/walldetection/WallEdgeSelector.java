package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;

import java.util.List;

/**
 * Takes the edges of the room and obstacle cycles as wall edges, groups the parallel edges that
 * are the two faces of one wall (at most the output wall thickness apart) into wall pieces and
 * binds the pieces to the cycles they bound.
 */
public class WallEdgeSelector extends AbstractComponentTask implements EdgeSelectionContext {

    /** The layers the edges come from; null until configured. */
    EdgeLayerManager model;
    private PlanarGraph<LayeredEdge2D> graph;
    private CycleIndex cycleIndex;
    private double scalePixelsPerMeter;
    private double outputWallThicknessM;
    private double parallelLineMaxAngleDeltaDegrees;
    private double minParallelOverlapCm;
    private final EdgeFragmentGroupBuilder<GraphEdge3> groupBuilder;

    public WallEdgeSelector(ComponentGroup owner) {
        super(owner);
        this.groupBuilder = new EdgeFragmentGroupBuilder<>("WallEdgeSelectorFragmentGroups", owner);
        super.addTask("SelectCycleEdges", "Selecting the edges of the surface cycles");
        super.addTask("GroupWallEdges", "Grouping parallel wall edges");
    }

    @Override
    public void configure(PlanarGraph<LayeredEdge2D> graph, CycleIndex cycleIndex, EdgeLayerManager layers,
            double scalePixelsPerMeter, double outputWallThicknessM, double parallelLineMaxAngleDeltaDegrees,
            double minParallelOverlapCm) {
        this.graph = graph;
        this.cycleIndex = cycleIndex;
        this.model = layers;
        this.scalePixelsPerMeter = scalePixelsPerMeter;
        this.outputWallThicknessM = outputWallThicknessM;
        this.parallelLineMaxAngleDeltaDegrees = parallelLineMaxAngleDeltaDegrees;
        this.minParallelOverlapCm = minParallelOverlapCm;
        componentMetrics.addCounter(getName(), "outputWallThicknessM", outputWallThicknessM);
        componentMetrics.addCounter(getName(), "parallelLineMaxAngleDeltaDegrees", parallelLineMaxAngleDeltaDegrees);
        componentMetrics.addCounter(getName(), "minParallelOverlapCm", minParallelOverlapCm);
    }

    @Override
    public EdgeSelectionInput createInput() {
        return new JointCycles(this);
    }

    @Override
    public void selectEdges(EdgeSelectionInput input) throws TaskCanceledException {
        JointCycles selection = (JointCycles) input;

        super.startTask("SelectCycleEdges");
        selection.setCycles(cycleIndex.getEdgeIndex(), cycleIndex.getAllCycles());
        List<GraphEdge3> walls = selection.getWalls();
        super.endTask("SelectCycleEdges");
        componentMetrics.addCounter(getName(), "cycles", cycleIndex.getAllCycles().size());
        componentMetrics.addCounter(getName(), "wallEdges", walls.size());

        super.startTask("GroupWallEdges");
        groupBuilder.setAnalyzers(performanceAnalyzer, componentMetrics);
        groupBuilder.setPrintStreamPool(printStreamPool);
        groupBuilder.setParameters(scalePixelsPerMeter, outputWallThicknessM, parallelLineMaxAngleDeltaDegrees,
                minParallelOverlapCm);
        List<FragmentGroup<GraphEdge3>> groups = groupBuilder.buildFragmentGroups(walls);
        selection.bindEdgeFragmentsToCycles(groups);
        super.endTask("GroupWallEdges");
        componentMetrics.addCounter(getName(), "wallPieces", groups.size());

        if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
            WallDetectorLogger.getDebugLogger().debug("Selected " + walls.size() + " wall edges in "
                    + groups.size() + " wall pieces from " + cycleIndex.getAllCycles().size() + " cycles");
        }
        if (printStreamPool != null) {
            selection.printWorkspace(printStreamPool);
        }
    }

    /**
     * @return the graph the cycles were found in
     */
    public PlanarGraph<LayeredEdge2D> getGraph() {
        return graph;
    }

    @Override
    public String getName() {
        return "WallEdgeSelector";
    }

    @Override
    public String getDescription() {
        return "Selecting wall edges";
    }
}
