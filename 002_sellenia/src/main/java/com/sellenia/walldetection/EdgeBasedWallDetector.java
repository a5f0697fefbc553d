/*
 * Runs CAD wall detection as a fixed chain of stages: the constructor registers each stage
 * component under a string key, and processEdges imports the edge layers, then starts the stages
 * by key in a set order. Each stage's results feed later ones: path maps, a planar graph, cycles,
 * a cycle hierarchy and index, an edge selection input and main lines, ending with walls and,
 * optionally, rooms in the workspace. The config, the SequenceCounter cadWallState and one
 * junction finder carry state across stages. Metric counters are recorded as it goes, and when a
 * print stream pool is present it also writes debug text, SVG, HTML and PNG dumps of the input
 * edges, planar graph, walls and rooms. Cancellation or any other exception inside the run marks
 * the workspace canceled or failed, and the finally block always finalizes timing and metrics.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.geometry2d.svg.util.SVGSnippetForWebBuilder;
import com.sellenia.model.wall.detection.cad.EdgeWallDetector;
import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.config.CadWallDetectionConfig;
import com.sellenia.model.wall.detection.cad.layer.CadPaths;
import com.sellenia.model.wall.detection.cad.layer.MapEdgeLayers;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.performance.metric.DefaultComponentMetrics;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.util.Counter;
import com.sellenia.util.collections.CollectionUtils;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.imageio.ImageIO;

public class EdgeBasedWallDetector extends ComponentGroup implements EdgeWallDetector {


    private static final String lineSeparator = System.lineSeparator();
    /**
     * Sequence state passed to the graph builder, WallSelector and WallFinisher; it is created
     * once per detector and never reset in processEdges, so its values carry over between those
     * stages and into later runs on the same instance.
     */
    private SequenceCounter cadWallState;
    /**
     * Starts as the default configuration and is read stage by stage inside processEdges, so
     * configure must be called before processEdges for new values to take effect.
     */
    private CadWallDetectionConfig config;


    /**
     * Registers every stage under the key that processEdges later passes to describeTask and
     * startTask, so the strings must match exactly in both places.
     */
    public EdgeBasedWallDetector() {
        super();
        cadWallState = new SequenceCounter();
        config = CadWallDetectionConfig.createDefault();

        // Detection stages, looked up later by these keys
        addTask("EdgePathPreprocessor", new EdgePathPreprocessorFactory(this));
        addTask("PreprocessingEdgeFilter", new PreprocessingEdgeFilter(this));
        addTask("PreprocessPaths", new CadPathPreprocessor(this));
        addTask("DoorFactory", new DoorFactory(this));

        addTask("ElevatorShaftCrossRemover", new ElevatorShaftCrossRemover(this));

        addTask("ParallelEdgeClosingEdgeFactory", new ParallelEdgeClosingEdgeFactory(this));

        addTask("EdgeGraphFactory", new CornerGraphBuilder(this));
        addTask("EdgeMainStreamLineDetector", new HoughLineDetector(this));
        addTask("GraphCycleFinder", new GraphCycleFinder(this));
        addTask("GraphCycleHierarchyBuilder", new GraphCycleHierarchyBuilder(this));
        addTask("RoomSurfaceCycleDetector", new RoomSurfaceCycleDetector(this));
        addTask("WallEdgeSelector", new WallEdgeSelector(this));
        addTask("GraphCycleCleaner", new GraphCycleCleanerImpl(this));

        // This stage is registered under the same string it is given as its own name.
        addTask("ParallelEdgeFragmentBuilderSurfaceCycle", new EdgeFragmentGroupBuilder("ParallelEdgeFragmentBuilderSurfaceCycle", this));
        addTask("WallSelector", new WallSelector(this));
        addTask("WallFinisher", new WallFinisherImpl(this));
    }

    @Override
    public MapEdgeLayers createMapEdgeLayers() {
        // processEdges casts its layer argument to EdgeLayerManager, so layers must come from this
        // method rather than from another implementation.
        return new EdgeLayerManager();
    }


    @Override
    public EdgeWallDetectorWorkspace createWorkspace() {
        // processEdges casts its workspace argument to WallEdgeWorkspace, so the workspace must
        // come from this method.
        return new WallEdgeWorkspace();
    }


    /**
     * newConfig must not be null, because its toString is logged straight away; the reference is
     * stored, so later changes to that object are seen by the next run.
     */
    public void configure(final CadWallDetectionConfig newConfig) {
        this.config = newConfig;
        WallDetectorLogger.getDebugLogger().debug(this.config.toString());
    }


    /**
     * Runs every stage once over the given layers; width and height size the import and every
     * debug image, and the pixels-per-meter scale is handed to almost every stage along with the
     * metric limits from the config. Results go only into the workspace, and the method returns
     * normally even when detection is canceled or fails.
     */
    public void processEdges(final MapEdgeLayers inputDataWithEdges, final int wallDetectionImageWidth, final int wallDetectionImageHeight,
                             final double imageScalePixelsPerMeter, final EdgeWallDetectorWorkspace outputDetectedRooms) {
        // This cast sits before the try, so a workspace of another type throws ClassCastException
        // straight to the caller and the finally block does not run.
        final WallEdgeWorkspace output = (WallEdgeWorkspace) outputDetectedRooms;
        try {
            // This cast is inside the try, so a wrong layer type is caught below and marks the
            // workspace failed.
            final EdgeLayerManager inputLayers = (EdgeLayerManager) inputDataWithEdges;

            // The workspace is given the layer store before the edges are imported into it.
            output.setLayerStore(inputLayers);

            inputLayers.setImportSize(wallDetectionImageWidth, wallDetectionImageHeight);
            inputLayers.importEdges();
            // Taken after the import, so timeSec and edgesPerSecond leave the import time out.
            final long wallDetectionStartTimeMillis = System.currentTimeMillis();
            super.beginProcessing();
            // The total input edge count is kept for the throughput and percentage figures at the
            // end.
            final int totalInputEdges = reportInputLayers(inputLayers, wallDetectionImageWidth, wallDetectionImageHeight, imageScalePixelsPerMeter);
            // One junction finder is shared by both path preprocessing stages and is reset only
            // after the second of them has produced its results.
            EdgeJunctionFinder junctionFinder = new DefaultEdgeJunctionFinder();
            junctionFinder.initialize(componentMetrics, imageScalePixelsPerMeter, config);
            // Door matching debug output is attached only when a print stream pool exists; with no
            // pool, this run writes no debug files.
            if (this.printStreamPool != null) {
                PrintStreamPool svgOutputDebugPool = this.printStreamPool.getPool("EdgePathDoorMatcher");
                junctionFinder.setDebugOutput(svgOutputDebugPool);
            }
            {
                WallDetectorLogger.getComponentLogger().debug(super.describeTask("EdgePathPreprocessor"));
                final EdgePathPreprocessor pathsCadProcessor = (EdgePathPreprocessor) startTask("EdgePathPreprocessor");
                pathsCadProcessor.setup(inputLayers, imageScalePixelsPerMeter, config.getMaxAllowedPathSegmentEdgeAngleDeltaDegrees(),
                        junctionFinder);
                pathsCadProcessor.resetProgress();
                // Map results of the single-edge path stage, merged below with those of the next
                // stage for the door step.
                Map oneEdgePathsWalls = pathsCadProcessor.getResults();
                finishTask();

                WallDetectorLogger.getComponentLogger().debug(super.describeTask("PreprocessPaths"));
                final PathPreprocessor pathProcessor = (PathPreprocessor) startTask("PreprocessPaths");
                pathProcessor.setup(inputLayers, imageScalePixelsPerMeter, config, junctionFinder);
                pathProcessor.resetProgress();
                Map twoOrMoreEdgePathsWalls = pathProcessor.getResults();
                finishTask();
                // The reset comes after both path stages, so state gathered during the first is
                // still there during the second.
                junctionFinder.reset();


                WallDetectorLogger.getComponentLogger().debug(super.describeTask("PreprocessingEdgeFilter"));
                EdgeFilter2 edgeFilter = (EdgeFilter2) startTask("PreprocessingEdgeFilter");
                edgeFilter.configure(inputLayers, imageScalePixelsPerMeter, config.cp_minWallLenghtMeters,
                        config.cp_hugeLayerEdgeCountLimit);
                edgeFilter.resetProgress();
                finishTask();


                WallDetectorLogger.getComponentLogger().debug(super.describeTask("DoorFactory"));
                WallDetectionTask doorTask = (WallDetectionTask) startTask("DoorFactory");
                // The door step runs only when at least one path stage produced results;
                // finishTask is called either way, so every startTask stays paired with a
                // finishTask.
                if (!twoOrMoreEdgePathsWalls.isEmpty() || !oneEdgePathsWalls.isEmpty()) {
                    doorTask.setup(inputLayers, imageScalePixelsPerMeter,
                            config.cp_maxAngleDegreesToOpenDoorToFix, config.cp_doorOpenEdgeMatchingDistanceM);
                    // Combines both path result maps into one map, which is the door step's only
                    // input.
                    Map bothCadOneAndTwoOrMoreEdgePathDoors =
                            CollectionUtils.mergeListMaps(twoOrMoreEdgePathsWalls, oneEdgePathsWalls);
                    doorTask.detectWalls(bothCadOneAndTwoOrMoreEdgePathDoors);
                }
                finishTask();


                WallDetectorLogger.getComponentLogger().debug(super.describeTask("ElevatorShaftCrossRemover"));
                LineDetector elevatorCrossDetector = (LineDetector) startTask("ElevatorShaftCrossRemover");
                // Elevator shaft cross removal is configured only when the layers hold CAD paths;
                // otherwise the stage is opened and closed with no work.
                if (inputLayers.hasCadPaths()) {
                    elevatorCrossDetector.configure(inputLayers, imageScalePixelsPerMeter,
                            config.cp_hugeLayerEdgeCountLimit,
                            config.cp_elevatorAllowed90degreeAngleDelta, config.cp_elevatorAllowed45degreeAngleDelta,
                            config.cp_minElevatorShaftSizeM, config.cp_maxElevatorShaftSizeM);
                    elevatorCrossDetector.resetProgress();
                }
                finishTask();


                WallDetectorLogger.getComponentLogger().debug(super.describeTask("ParallelEdgeClosingEdgeFactory"));
                ClosingEdgeStep closingFactory = (ClosingEdgeStep) startTask("ParallelEdgeClosingEdgeFactory");
                closingFactory.initialize(inputLayers, imageScalePixelsPerMeter,
                        config.cp_maxWallThicknessM, config.cp_parallelLineMaxAngleDeltaDegrees,
                        config.cp_minParallelOverlapForParallelEdgesCm);
                closingFactory.resetProgress();
                finishTask();


                WallDetectorLogger.getComponentLogger().debug(super.describeTask("EdgeGraphFactory"));
                final WallCandidateFactory graphFactory = (WallCandidateFactory) startTask("EdgeGraphFactory");
                // cadWallState first enters the pipeline here and is passed again to WallSelector
                // and WallFinisher.
                graphFactory.setup(inputLayers, cadWallState, wallDetectionImageWidth, wallDetectionImageHeight,
                        imageScalePixelsPerMeter, config);
                // The planar graph built here feeds the per-layer report, cycle finding and the
                // edge selector below.
                final PlanarGraph<LayeredEdge2D> graph = graphFactory.createResult();
                finishTask();


                // Per-layer edge counts of the graph are recorded before any cycle work.
                reportPlanarGraph(graph, inputLayers);

                WallDetectorLogger.getComponentLogger().debug(super.describeTask("GraphCycleFinder"));
                final CycleDetector cycleFinder = (CycleDetector) startTask("GraphCycleFinder");
                cycleFinder.detect(graph, config.cp_minCycleLenghtM, imageScalePixelsPerMeter, inputLayers);
                final List cycleList = cycleFinder.getCycles();

                finishTask();


                WallDetectorLogger.getComponentLogger().debug(super.describeTask("GraphCycleHierarchyBuilder"));
                HierarchyBuilder hierarchyBuilder = (HierarchyBuilder) startTask("GraphCycleHierarchyBuilder");
                hierarchyBuilder.resetProgress();
                // The flat cycle list becomes a hierarchy, which is the only input the room
                // surface stage receives.
                final CycleHierarchy cycleHierarchy = hierarchyBuilder.buildHierarchy(cycleList);
                finishTask();


                WallDetectorLogger.getComponentLogger().debug(super.describeTask("RoomSurfaceCycleDetector"));
                final WallCycleDetector cycleDetector = (WallCycleDetector) startTask("RoomSurfaceCycleDetector");
                // detect must run before getCycleIndex, and the index it yields is handed back to
                // process; the same index is used afterwards for rooms and edge selection.
                cycleDetector.detect(cycleHierarchy, imageScalePixelsPerMeter, config.cp_minWallLenghtMeters, config);
                final CycleIndex cycleIndex = cycleDetector.getCycleIndex();
                cycleDetector.process(cycleIndex);
                finishTask();

                // Records 1 or 0, so the metrics show whether room polygons were requested.
                componentMetrics.addCounter("edge-based-wall-detector", "bAddRooms", this.config.cp_bAddRooms ? 1 : 0);
                if (this.config.cp_bAddRooms) {
                    addRoomCycleCorners(cycleIndex, output);
                }
                // Counted after the optional room step; with cp_bAddRooms false, this counts only
                // rooms the workspace already held.
                componentMetrics.addCounter("edge-based-wall-detector", "rooms", outputDetectedRooms.getRooms().size());

                WallDetectorLogger.getComponentLogger().debug(super.describeTask("WallEdgeSelector"));
                final EdgeSelectionContext segmentSelector = (EdgeSelectionContext) startTask("WallEdgeSelector");
                segmentSelector.configure(graph, cycleIndex, inputLayers,
                        imageScalePixelsPerMeter, config.cp_outputWallThicknessM,
                        config.cp_parallelLineMaxAngleDeltaDegrees, config.cp_minParallelOverlapForParallelEdgesCm);
                // The selection input built here is used for edge selection now and is passed
                // later to WallSelector.execute.
                final EdgeSelectionInput edgeSelectionInput = segmentSelector.createInput();
                segmentSelector.selectEdges(edgeSelectionInput);
                finishTask();

                WallDetectorLogger.getComponentLogger().debug(super.describeTask("EdgeMainStreamLineDetector"));
                final DoorFactoryInterface hough = (DoorFactoryInterface) startTask("EdgeMainStreamLineDetector");
                // Main lines are computed after edge selection and are used only by WallSelector.
                hough.setup(inputLayers, wallDetectionImageWidth, wallDetectionImageHeight, imageScalePixelsPerMeter);

                final LineSet mainLines = hough.createResult();
                finishTask();

                WallDetectorLogger.getComponentLogger().debug(super.describeTask("WallSelector"));
                final PathPreprocessorListener wallCreator = (PathPreprocessorListener) startTask("WallSelector");
                wallCreator.configure(this.cadWallState, inputLayers, mainLines,
                        config.cp_maxWallThicknessM, config.cp_parallelLineMaxAngleDeltaDegrees,
                        config.cp_cornerGridEdgeM, wallDetectionImageWidth, wallDetectionImageHeight,
                        imageScalePixelsPerMeter, config.cp_minParallelOverlapForParallelEdgesCm,
                        config.cp_maxParallelDistanceEdgesAreOverlapingCm);
                // Writes walls into the output workspace, using the edge selection input built
                // earlier.
                wallCreator.execute(edgeSelectionInput, output);
                finishTask();

                WallDetectorLogger.getComponentLogger().debug(super.describeTask("WallFinisher"));
                final WallFinisher wallFinisher = (WallFinisher) startTask("WallFinisher");
                wallFinisher.configure(this.cadWallState, config.cp_parallelLineMaxAngleDeltaDegrees,
                        config.cp_pillarMinDimensionMeters / 2, imageScalePixelsPerMeter);
                wallFinisher.process(output);
                finishTask();


                // Example: a start at 1000 ms and a current time of 4500 ms give 3.5 s and about
                // 0.0583 min, and 7000 input edges then give 2000 edges per second. A run under
                // one millisecond makes the time zero, and this double division yields Infinity or
                // NaN instead of throwing.
                final double pureWallDetectionTimeTakenSec = (System.currentTimeMillis() - wallDetectionStartTimeMillis) / 1000d;
                final double pureWallDetectionTimeTakenMin = pureWallDetectionTimeTakenSec / 60d;
                final double edgesHandledPerSecond = totalInputEdges / pureWallDetectionTimeTakenSec;


                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "doors", output.countVisibleWalls());
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "walls", output.getNumberOfWalls());
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "wallPoints", output.getNumberOfWallPoints());
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "rooms", output.getNumberOfRooms());
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "timeSec", pureWallDetectionTimeTakenSec);
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "timeMin", pureWallDetectionTimeTakenMin);
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "edgesPerSecond", edgesHandledPerSecond);

                // Example: 150 walls from 3000 input edges gives 5.00 %; zero input edges gives
                // Infinity or NaN, because this is double division.
                double percentageOfDetectedWalls = (100.0 * (double) output.getNumberOfWalls()) / ((double) totalInputEdges);
                WallDetectorLogger.getComponentLogger().info("Processed " + totalInputEdges + " edges");
                WallDetectorLogger.getComponentLogger().info("Produced " + output.getNumberOfWalls() + " walls and " + output.getNumberOfWallPoints() + " wall link points. Percentage:" + TextUtil.getDecimalFormat(2).format(percentageOfDetectedWalls) + " %");

                // SVG, HTML, PNG and text dumps of the result are written only when debug output
                // is enabled through the pool.
                if (this.printStreamPool != null) {
                    writeSvgOutput(inputLayers, wallDetectionImageWidth, wallDetectionImageHeight, output);
                }

                // Error and warning totals are logged and also stored as INFO counters.
                int numberOfErrors = componentMetrics.getTotalErrors();
                int numberOfWarnings = componentMetrics.getTotalWarnings();
                WallDetectorLogger.getComponentLogger().info("Number of errors:" + numberOfErrors);
                WallDetectorLogger.getComponentLogger().info("Number of warnings:" + numberOfWarnings);
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "errors", numberOfErrors);
                componentMetrics.addCounter("edge-based-wall-detector", ComponentMetrics.CounterType.INFO, "warnings", numberOfWarnings);
            }


        } catch (TaskCanceledException e) {
            // The workspace is marked canceled, and the return still runs the finally block.
            WallDetectorLogger.getComponentLogger().info("Wall detecting operation was canceled by user");
            output.cancel();
            return;
        } catch (Exception e) {
            // Any other failure is logged with its exception and marks the workspace failed
            // instead of propagating.
            WallDetectorLogger.getComponentLogger().error("Unknown exception thrown", e);
            output.markFailed();
            return;
        } finally {
            // stopTiming, countTotals and, with a pool, the XML dumps of metrics and performance
            // run after success, cancellation and failure alike.
            performanceAnalyzer.stopTiming();
            componentMetrics.countTotals();
            if (this.printStreamPool != null) {
                componentMetrics.toStreamAsXml(this.printStreamPool.getPool().getOutput("metrics", "xml"));
                performanceAnalyzer.toStreamAsXml(this.printStreamPool.getPool().getOutput("performance", "xml"));
            }
        }
    }

    /**
     * Counts, per source layer, the source edges behind the graph's edges and stores one metric
     * per layer. With a pool it also prints each graph edge's geometry into one file per source
     * layer, tagged with the graph edge's index.
     */
    private void reportPlanarGraph(final PlanarGraph<LayeredEdge2D> graph, final EdgeLayerManager inputLayers) {
        PrintStream all_planar_graph_edges_out = null;
        if (this.printStreamPool != null) {
            PrintStreamPool planar_graph_pool = this.printStreamPool.getPool("planar-graph");
            all_planar_graph_edges_out = planar_graph_pool.getOutput("planar-graph-all");
        }

        Map<ID, Counter> countPerLayer = new HashMap<>();
        int groupIdx = 0;
        // groupIdx advances once per graph edge, so all sources of one graph edge print with the
        // same index; for example, a graph edge with sources in layers A and B appears in both
        // layer files under the same number.
        for (IndexedEdge geometryWithSources : graph.getEdges()) {
            Edge2D geometry = geometryWithSources.toEdge();
            // Unchecked cast: the elements are taken to be LayeredEdge2D, and any other element
            // type fails in the loop below with ClassCastException.
            Set<LayeredEdge2D> sources = (Set<LayeredEdge2D>) geometryWithSources.getSources();
            for (LayeredEdge2D sourceEdge : sources) {
                // A layer's counter is created the first time that layer is seen; a graph edge
                // merged from three source edges on one layer adds three.
                Counter counter = countPerLayer.get(sourceEdge.getLayer());
                if (counter == null) {
                    counter = new Counter();
                    countPerLayer.put(sourceEdge.getLayer(), counter);
                }
                counter.update(1);
                if (this.printStreamPool != null) {
                    DetectedWall layer = inputLayers.getLayer(sourceEdge.getLayer());
                    // The layer name is made filename-safe for the stream name, while the metric
                    // key below uses the raw name.
                    String layerFilenameElement = TextUtil.makeValidFilename(layer.getName());
                    PrintStreamPool planar_graph_pool = this.printStreamPool.getPool("planar-graph");
                    PrintStream out = planar_graph_pool.getOutput("planar-graph-layer-" + layerFilenameElement);
                    // Prints the geometry of the graph edge, not of the source edge.
                    geometry.printXY(out, groupIdx);
                }
            }

            groupIdx++;
        }

        for (Map.Entry<ID, Counter> entry : countPerLayer.entrySet()) {
            ID layerID = entry.getKey();
            DetectedWall layer = inputLayers.getLayer(layerID);
            componentMetrics.addCounter("edge-based-wall-detector", "planar-graph-edges-layer-" + layer.getName(), entry.getValue().getValue());
        }
    }

    /**
     * Adds to the workspace the polygon of every room cycle whose owner is ROOM_WALL_INNER_SURFACE
     * and skips all other cycles.
     */
    private void addRoomCycleCorners(CycleIndex cycleIndex, WallEdgeWorkspace output) {
        for (RoomCycle c : cycleIndex.getRoomCycles()) {
            if (SurfaceType.ROOM_WALL_INNER_SURFACE.equals(c.getOwner())) {
                {
                    // Guarded, so the message string is built only when trace logging is on.
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("room cycle has " + c.getShape().getPoints().size() + " corner associations");
                    }
                }
                output.addRoom(c.getShape().getPolygon());
            }
        }
    }

    /**
     * Draws a wall canvas and a CAD canvas, each written out as SVG, HTML and PNG, then writes
     * plain text dumps of the walls and rooms. It reads printStreamPool without a null check, so
     * it is called only when a pool exists.
     */
    private void writeSvgOutput(final EdgeLayerManager inputLayers, final int wallDetectionImageWidth, final int wallDetectionImageHeight, final WallEdgeWorkspace output) {
        // TYPE_INT_ARGB pixels start fully transparent, so both canvases are filled white before
        // anything is drawn.
        BufferedImage img = new BufferedImage(wallDetectionImageWidth, wallDetectionImageHeight, BufferedImage.TYPE_INT_ARGB);
        BufferedImage bg = new BufferedImage(wallDetectionImageWidth, wallDetectionImageHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D) img.getGraphics();
        Graphics2D cadGraphics = (Graphics2D) bg.getGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, wallDetectionImageWidth, wallDetectionImageHeight);
        graphics.setColor(Color.black);
        graphics.setStroke(new BasicStroke(2f));
        cadGraphics.setColor(Color.white);
        cadGraphics.fillRect(0, 0, wallDetectionImageWidth, wallDetectionImageHeight);
        cadGraphics.setColor(Color.lightGray);
        cadGraphics.setStroke(new BasicStroke(1f));
        SVGSnippetForWebBuilder svgBuilt = new SVGSnippetForWebBuilder(wallDetectionImageWidth, wallDetectionImageHeight);
        SVGSnippetForWebBuilder cadSvgBuilt = new SVGSnippetForWebBuilder(wallDetectionImageWidth, wallDetectionImageHeight);


        Color lightGray = Color.lightGray;
        // Color.lightGray is rgb(192,192,192), so the style becomes
        // stroke:rgb(192,192,192);stroke-width:0.4.
        cadSvgBuilt.setStyleAllLines("stroke:rgb(" + lightGray.getRed() + ","+lightGray.getGreen()+","+lightGray.getBlue()+");stroke-width:0.4");
        for (DetectedWall layer : inputLayers.getEnabledLayers()) {
            for (UndirectionalEdge2D e : layer.getBaseSegments()) {
                // Coordinates are truncated to whole pixels; for example, 12.9 draws at 12.
                cadGraphics.drawLine((int) e.x1(), (int) e.y1(), (int)e.x2(), (int)e.y2());
                cadSvgBuilt.addEdge(e);
            }

            Optional<CadPaths> cadPaths = layer.getCadPaths();
            if (cadPaths.isPresent()) {
                StringBuilder cadPathSvg = new StringBuilder();
                // All CAD paths of one layer go into a single group that carries the stroke and
                // fill settings.
                cadPathSvg.append("<g stroke-width='0.4' fill='none' stroke='rgb("+lightGray.getRed()+","+lightGray.getGreen()+","+lightGray.getBlue()+")'>");
                cadPathSvg.append(lineSeparator);
                for (int pathIdx=0; pathIdx < cadPaths.get().getNumberOfPaths(); pathIdx++) {
                    String pathSVG = cadPaths.get().getPathXML(pathIdx);
                    // Paths that return no XML are skipped, so no null text reaches the SVG.
                    if (pathSVG != null) {
                        cadPathSvg.append(pathSVG);
                        cadPathSvg.append(lineSeparator);
                    }
                }
                cadPathSvg.append("</g>");
                cadPathSvg.append(lineSeparator);
                cadSvgBuilt.addSVG(cadPathSvg.toString());
            }
        }

        // Every wall goes to SvgEdgeVisitor with both canvases and both builders, after the CAD
        // input has been drawn.
        output.forEachWall(new SvgEdgeVisitor(this, graphics, cadGraphics, cadSvgBuilt, svgBuilt));


        // An IOException here is printed and skipped, and the wall and room text dumps below are
        // still written.
        try {
            PrintStream wallEdgeSvgOut = this.printStreamPool.getPool().getOutput("wall-edge", "svg");
            wallEdgeSvgOut.println(svgBuilt.build());
            svgBuilt.toHtml(this.printStreamPool.getPool().getOutput("wall-edge", "html"));

            PrintStream cadEdgesSvgOut = this.printStreamPool.getPool().getOutput("cad-edges-with-walls", "svg");
            cadEdgesSvgOut.println(cadSvgBuilt.build());
            cadSvgBuilt.toHtml(this.printStreamPool.getPool().getOutput("cad-edges-with-walls", "html"));


            ImageIO.write(img, "png", this.printStreamPool.getPool().getOutput("wall-edge", "png"));
            ImageIO.write(bg, "png", this.printStreamPool.getPool().getOutput("cad-edges-with-walls", "png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        PrintStream simpleWallEdgeSvgOut = this.printStreamPool.getPool().getOutput("walls");
        // The shared counter numbers walls in write order; WallEdgeWriter increments it once per
        // wall.
        Counter wallEdgeNum = new Counter();
        output.forEachWall(new WallEdgeWriter(this, simpleWallEdgeSvgOut, wallEdgeNum));

        PrintStream roomsRoot = printStreamPool.getPool().getOutput("rooms");
        int roomNum = 0;
        // Each room's clockwise edges are printed under its room index; for example, every edge of
        // the third room uses 2.
        for (Polygon2D r : output.roomList()) {
            for (Edge2D e : r.getEdgesClockwise()) {
                e.printXY(roomsRoot, roomNum);
            }
            roomNum++;
        }

    }

    /**
     * Always records the layer and total edge counts and returns that total. Only with a pool does
     * it write per-layer text files, plus one combined SVG, HTML and PNG of the enabled layers'
     * base segments.
     */
    private int reportInputLayers(final EdgeLayerManager inputLayers, final int wallDetectionImageWidth, final int wallDetectionImageHeight, final double imageScalePixelsPerMeter) {
        componentMetrics.addCounter("input", ComponentMetrics.CounterType.INFO, "layers", inputLayers.getNumberOfLayers());
        final int totalEdges = inputLayers.getTotalNumberOfEdges();
        componentMetrics.addCounter("input", ComponentMetrics.CounterType.INFO, "totalEdges", totalEdges);
        if (this.printStreamPool != null) {
            PrintStreamPool inputSegmentsPool = this.printStreamPool.getPool("input");
            // Edge length histograms are written only when the debug flag is also set.
            if (debug) {
                inputLayers.printEdgeLengthHistograms(inputSegmentsPool, imageScalePixelsPerMeter);
            }

            BufferedImage img = new BufferedImage(wallDetectionImageWidth, wallDetectionImageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = (Graphics2D) img.getGraphics();
            graphics.setColor(Color.white);
            graphics.fillRect(0, 0, wallDetectionImageWidth, wallDetectionImageHeight);
            graphics.setColor(Color.lightGray);
            graphics.setStroke(new BasicStroke(1f));

            SVGSnippetForWebBuilder svgBuilt = new SVGSnippetForWebBuilder(wallDetectionImageWidth, wallDetectionImageHeight);
            Color blackColor = Color.black;
            // Black is rgb(0,0,0), giving stroke:rgb(0,0,0);stroke-width:0.5 for all lines.
            svgBuilt.setStyleAllLines("stroke:rgb(" + blackColor.getRed() + "," + blackColor.getGreen() + "," + blackColor.getBlue() + ");stroke-width:0.5");
            for (DetectedWall layer : inputLayers.getEnabledLayers()) {
                // The prefix is joined to the layer name first, so the whole stream name is made
                // filename-safe.
                String filenameType = TextUtil.makeValidFilename("layer-edges-"+layer.getName());
                PrintStream out = inputSegmentsPool.getOutput(filenameType);

                // Two header lines, marked with '#', name the layer and its wall type before the
                // segment coordinates.
                out.println("#layerName:" + layer.getName());
                out.println("#wallType:" + layer.getWallType().getName().getKey());

                for (UndirectionalEdge2D e : layer.getBaseSegments()) {
                    // Each segment goes to the layer's text file, the PNG canvas and the SVG
                    // builder alike.
                    e.printXY(out);
                    graphics.drawLine((int) e.x1(), (int) e.y1(), (int)e.x2(), (int)e.y2());
                    svgBuilt.addEdge(e);
                }

                // CAD paths are written to the SVG output only
                Optional<CadPaths> cadPaths = layer.getCadPaths();
                if (cadPaths.isPresent()) {
                    StringBuilder cadPathSvg = new StringBuilder();
                    cadPathSvg.append("<g stroke-width='0.5' fill='none' stroke='rgb("+blackColor.getRed() + "," + blackColor.getGreen() + "," + blackColor.getBlue()+")'>");
                    cadPathSvg.append(lineSeparator);
                    for (int pathIdx=0; pathIdx < cadPaths.get().getNumberOfPaths(); pathIdx++) {
                        String pathSVG = cadPaths.get().getPathXML(pathIdx);
                        // Paths that return no XML are skipped.
                        if (pathSVG != null) {
                            cadPathSvg.append(pathSVG);
                            cadPathSvg.append(lineSeparator);
                        }
                    }
                    cadPathSvg.append("</g>");
                    cadPathSvg.append(lineSeparator);
                    svgBuilt.addSVG(cadPathSvg.toString());
                }
            }

            PrintStream svgOut = this.printStreamPool.getPool().getOutput("cad-edges", "svg");
            svgOut.println(svgBuilt.build());
            svgBuilt.toHtml(this.printStreamPool.getPool().getOutput("cad-edges", "html"));

            try {
                // A PNG write failure is printed, and the edge count is still returned.
                ImageIO.write(img, "png", this.printStreamPool.getPool().getOutput("cad-edges", "png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalEdges;
    }

    /**
     * Each call returns a new DefaultComponentMetrics instance.
     */
    public ComponentMetrics createMetrics() {
        return new DefaultComponentMetrics();
    }


    @Override
    public void cleanup() {
        // Debug streams are closed before the superclass cleanup; with no pool, nothing is closed
        // here.
        if (this.printStreamPool != null) {
            this.printStreamPool.closeAll();
        }
        super.cleanup();
    }
}
