/*
 * Writes gnuplot scripts and the tab-separated data files they load into a PrintStreamPool, one
 * named output per plot layer. Instances come only through create, which yields empty when no pool
 * is given, so debug output can be skipped with ifPresent. writeApLocationScript stores mapInfo,
 * which buildFileTag reads, so it must run before writeAdjustmentScript. writeAdjustmentScript
 * sets fileTag, and every per-level writer after it names its files with that tag. Each script
 * refers to the data files written by the matching method under the same tag.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.util.PolygonPlotHelper;
import com.sellenia.math.CompactHistogram;
import com.sellenia.math.quality.QualityFunction;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.Counter;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Holds per-run state between calls: mapInfo comes from writeApLocationScript and fileTag from
 * writeAdjustmentScript, so the order of those two calls matters.
 */
class AdjustmentDebugWriter<AdjustmentTarget> {

    private final PrintStreamPool pool;
    private final Optional<String> suffix;
    private MapModelInfo mapInfo;
    private String fileTag;
    private CoordinateSystemManager coordinateSystem;

    public AdjustmentDebugWriter(PrintStreamPool pool, Optional<String> suffix) {
        this.pool = pool;
        this.suffix = suffix;
    }

    /**
     * A null pool gives an empty Optional rather than a writer, so callers never hold a writer
     * without a pool.
     */
    public static <AdjustmentTarget> Optional<AdjustmentDebugWriter<AdjustmentTarget>> create(PrintStreamPool pool, Optional<String> suffix) {
        if (pool != null)
            return Optional.of(new AdjustmentDebugWriter<>(pool, suffix));
        else
            return Optional.empty();
    }

    public void writeApLocationScript(MapModelInfo mapInfo, CoordinateSystemManager coordinateSystem) {
        // Closes the pool's outputs before the new map info is stored and this run's first script
        // is opened.
        pool.closeAll();
        this.mapInfo = mapInfo;
        this.coordinateSystem = coordinateSystem;

        PrintStream ps = pool.getOutput("load_show_ap_locations_3d");
        ps.println("reset");
        ps.println("set xlabel 'x'");
        ps.println("set ylabel 'y'");
        ps.println("set zlabel 'altitude(m)'");

        // Plots column 4 as the height axis; in adjusted-ap-locations-3d that column is the
        // inverseScale written by writeAdjustedLocations.
        ps.println("splot '../LocationSelectionAlgorithm/pattern_envelopes.txt' u 1:2:4 w l title 'Ap deployment area envelope'");
        ps.println("replot '../LocationSelectionAlgorithm/deployment_areas.txt' u 1:2:4 w l title 'Ap deployment area'");
        ps.println("replot 'adjusted-ap-locations-3d.txt' u 1:2:4");
    }

    public void writeAdjustmentScript(long mapLevelId) {
        // Every file name written afterwards for this map level embeds this tag, so it must be set
        // before writeInputTopology, writeResultScript, writeIteration or writeAdjustedLocations.
        fileTag = buildFileTag(mapLevelId);

        PrintStream result = pool.getOutput("load-adjustment-" + fileTag);
        result.println("splot 'adjustment-input-deployment-area-" + fileTag + ".txt' w l");
        result.println("replot 'adjustment-iteration-" + fileTag + ".txt'");
    }

    private String buildFileTag(long mapLevelId) {
        // With suffix "run" and map name "Floor 1", the filename check is applied to "Floor
        // 1-run"; without a suffix, only the map name is used.
        if (suffix.isPresent())
            return TextUtil.makeValidFilename(mapInfo.getMapName(mapLevelId) + "-" + suffix.get());
        else
            return TextUtil.makeValidFilename(mapInfo.getMapName(mapLevelId));
    }

    public PrintStreamPool getPool() {
        return pool;
    }

    void writeInputTopology(MapFloorID floorId,
                            Polygon2D boundingRectangle,
                            AdjustmentWorkspaceImpl<AdjustmentTarget> coordinator,
                            AdjustmentAlgorithm<AdjustmentTarget> algorithm,
                            ApDeploymentAreas deploymentAreas,
                            Map<AdjustmentTarget, LocationState<AdjustmentTarget>> locations,
                            Map<AdjustmentTarget, DistanceRestriction> restrictions) {
        algorithm.newWorkspace();
        // The centroid calculator is used below to place an input centroid inside each AP's
        // clipped area.
        AdjustmentStrategy<AdjustmentTarget> adjuster = algorithm.getCentroidCalculator();

        // The script overlays seven layers. The data files written below use different height
        // values to keep them apart: 0 for the rectangle, areas and centroids, 1 for raw dominance
        // areas, 2 for clipped dominance areas and 0.5 for restrictions.
        PrintStream scriptFile = pool.getOutput("load-adjustment-inputtopology-" + fileTag);
        scriptFile.println("reset");
        scriptFile.println("splot 'adjustment-input-bounding-rectangle-" + fileTag + ".txt' u 1:2:3 w l title 'Bounding rectangle'");
        scriptFile.println("replot 'adjustment-input-deployment-area-" + fileTag + ".txt' u 1:2:3 w l title 'DeploymentAreas'" );
        scriptFile.println("replot 'adjustment-input-raw-dominance-area-" + fileTag + ".txt' u 1:2:3 w l title 'Raw dominance areas'");
        scriptFile.println("replot 'adjustment-input-deployment-dominance-area-" + fileTag + ".txt' u 1:2:3 w l title 'AP dominance areas'");
        scriptFile.println("replot 'adjustment-inputcentroid-" + fileTag + ".txt' u 1:2:3 title 'Input centroid'");
        scriptFile.println("replot 'adjustment-inputap-" + fileTag + ".txt' u 1:2:3 title 'Input APs'");
        scriptFile.println("replot 'adjustment-placement-restrictions-" + fileTag + ".txt' u 1:2:3 w l title 'Restriction polygons'");

        PrintStream boundingRectangleFile = pool.getOutput("adjustment-input-bounding-rectangle-" + fileTag);
        PrintStream deploymentAreaFile = pool.getOutput("adjustment-input-deployment-area-" + fileTag);
        PrintStream inputImportanceFile = pool.getOutput("adjustment-input-raw-dominance-area-" + fileTag);
        PrintStream apImportanceFile = pool.getOutput("adjustment-input-deployment-dominance-area-" + fileTag);
        PrintStream inputCentroidFile = pool.getOutput("adjustment-inputcentroid-" + fileTag);
        PrintStream inputApFile = pool.getOutput("adjustment-inputap-" + fileTag);
        PrintStream restrictionFile = pool.getOutput("adjustment-placement-restrictions-" + fileTag);

        PolygonPlotHelper.toDebugOut(boundingRectangle, boundingRectangleFile, 0.0);
        List<MultiPolygon2D> areas = deploymentAreas.getAreasForFloor(floorId.getFloorId());
        for(MultiPolygon2D area : areas) {
            PolygonPlotHelper.toDebugOut(area, deploymentAreaFile, 0.0);
            deploymentAreaFile.println();
        }

        // All input positions are gathered before the main loop, so each dominance solve below
        // sees every AP, not only those already visited.
        Map<AdjustmentTarget,Point2D> inputSetups = new HashMap<>();
        for(Map.Entry<AdjustmentTarget, LocationState<AdjustmentTarget>> entry : locations.entrySet()) {
            inputSetups.put(entry.getKey(), entry.getValue().getPosition());
        }

        for(Map.Entry<AdjustmentTarget, LocationState<AdjustmentTarget>> entry : locations.entrySet()) {
            entry.getValue().getPosition().printXY(inputApFile, 0.0);

            // The first deployment area containing the AP wins. An AP outside every area gets only
            // its point and any restriction written.
            MultiPolygon2D apDeploymentArea = null;
            for(MultiPolygon2D area : areas) {
                if(area.contains(entry.getValue().getPosition())) {
                    apDeploymentArea = area;
                    break;
                }
            }

            // write dominance areas and centroid for APs inside a deployment area
            if(apDeploymentArea != null) {
                // A new solver is built for each AP from the same full position set, and only that
                // AP's cell is extracted from its dominance map.
                DefaultPlacementRegionSolver solver = new DefaultPlacementRegionSolver();
                solver.setPoints(inputSetups, boundingRectangle);
                DominanceMap dominanceTopology = solver.computeDominanceMap();
                Polygon2D apDominanceArea = solver.getDominanceArea(entry.getKey(), dominanceTopology);

                PolygonPlotHelper.toDebugOut(apDominanceArea, inputImportanceFile, 1.0);
                inputImportanceFile.println();

                // The deployment area clipped to the AP's dominance cell is the single candidate
                // area handed to the centroid calculator. A null centroid is not written.
                MultiPolygon2D input = apDeploymentArea.intersection(apDominanceArea);
                PolygonPlotHelper.toDebugOut(input, apImportanceFile, 2.0);
                apImportanceFile.println();

                Point2D centroid = adjuster.findPosition(entry.getKey(), floorId, Collections.singletonList(input));
                if(centroid != null)
                    centroid.printXY(inputCentroidFile, 0.0);
            }

            // Restrictions are looked up per AP and written as two header comment lines followed
            // by the restriction polygon at height 0.5.
            DistanceRestriction restriction = restrictions.get(entry.getKey());
            if(restriction != null) {
                restrictionFile.println("#AP:" + entry.getKey().toString());
                restrictionFile.println("#maxDistance:" + restriction.getMaxDistance());

                restriction.getRestrictionArea().print(restrictionFile, 0.5);
                restrictionFile.println();
            }
        }
    }

    void writeResultScript(Map<AdjustmentTarget, LocationState<AdjustmentTarget>> locations) {

        PrintStream scriptFile = pool.getOutput("load-adjustment-result-" + fileTag);
        scriptFile.println("reset");
        scriptFile.println("splot 'adjustment-result-aps-" + fileTag + ".txt' u 1:2:3");
        scriptFile.println("replot 'adjustment-result-" + fileTag + ".txt' u 1:2:3 w l");
        scriptFile.println("replot 'adjustment-result-fill-" + fileTag + ".txt' u 2:3:1 pt 1 ps 0");

        PrintStream candidateAreasFile = pool.getOutput("adjustment-result-" + fileTag);
        PrintStream candidateFillFile = pool.getOutput("adjustment-result-fill-" + fileTag);
        PrintStream resultApFile = pool.getOutput("adjustment-result-aps-" + fileTag);

        // idx counts candidate areas across all locations, not locations. For example, the first
        // AP is printed with idx 0 and its two areas get 0 and 1, so the next AP is printed with
        // idx 2.
        int idx = 0;
        for(Map.Entry<AdjustmentTarget, LocationState<AdjustmentTarget>>  entry : locations.entrySet()) {
            // Each AP appears twice in the result file: once as an x, y, idx, 0 row and once
            // through printXY at height idx.
            resultApFile.println(
                    entry.getValue().getPosition().getX() + "\t" +
                            entry.getValue().getPosition().getY() + "\t" +
                            idx + "\t" +
                            0);
            entry.getValue().getPosition().printXY(resultApFile, idx);

            // Locations whose candidate areas are null contribute only their point and leave idx
            // unchanged.
            if(entry.getValue().getCandidateAreas()!= null) {
                for(MultiPolygon2D area : entry.getValue().getCandidateAreas()) {
                    PolygonPlotHelper.toDebugOut(area, candidateAreasFile, idx);
                    PolygonPlotHelper.fillToGnuPlot3D(area, candidateFillFile, idx, Double.NaN);
                    idx++;
                }
            }
        }
    }

    void writeIteration(Map.Entry<AdjustmentTarget, LocationState<AdjustmentTarget>> entry, int iterationIndex) {

        // Appends to the per-level iteration file that the script from writeAdjustmentScript
        // replots.
        PrintStream pointFile = pool.getOutput("adjustment-iteration-" + fileTag);
        entry.getValue().printPosition(pointFile, iterationIndex);
    }

    void writeRfInfoModel(MapFloorID floorId,
                          CoverageSettings coverageSettings,
                          RfEstimateSource locationRfInfoSource,
                          String tag) {

        CompactHistogram h = new CompactHistogram();
        PrintStream out = pool.getOutput("location-rf-info-model-" + tag + "-map-" + floorId.getMapId());
        // Only estimates whose location point is on this floor are written. The histogram counts
        // each one with weight 1 under its rounded value, so 3.6 falls in bin 4.
        locationRfInfoSource.forEachEstimate((locationId, value) -> {
            LocationPoint point = coverageSettings.getLocationPoint(locationId);
            if(point.getFloorId() == floorId.getFloorId()) {
                out.println(point.getPoint().getX() + "\t" + point.getPoint().getY() + "\t" + value);
                h.add((int)Math.round(value), 1.0);
            }
        });

        h.print(pool.getOutput("location-rf-info-model-" + tag + "-map-" + floorId.getMapId() + "-hist"));
    }

    void writeWeights(MapFloorID floorId, CoverageSettings coverageSettings, Map<Long, Double> weights) {
        PrintStream out = pool.getOutput("location-rf-info-model-weights-map-" + floorId.getMapId());
        coverageSettings.forEachPoint(floorId.getFloorId(), lp -> {
            // Points with no entry in weights are written with the default weight 1.0.
            double value = weights.containsKey(lp.getID()) ? weights.get(lp.getID()) : 1.0;
            out.println(lp.getPoint().getX() + "\t" + lp.getPoint().getY() + "\t" + value);
        });
    }

    void writeAdjacentWeightFunc(MapFloorID floorId, QualityFunction fun, double maxDistance) {
        // Samples the function from 0 to three times maxDistance in steps of 0.1. With maxDistance
        // 12, that is 0 to 36.
        QualityFunctionPlotter.plot(fun, 0.0, maxDistance * 3.0, 0.1,
                pool.getOutput("location-rf-info-model-adjacent-weight-func-map-" + floorId.getMapId()));
    }

    void writeAdjustedLocations(AdjustmentWorkspaceImpl<AdjustmentTarget> coordinator,
                                Map<AdjustmentTarget,MapPoint> inputLocations,
                                double inverseScale,
                                LocationSource sampleIndex,
                                RfEstimateSource locationRfInfoSource) {
        PrintStream out = pool.getOutput("adjusted-ap-locations-3d");
        // Both output names are tied to the workspace's current floor, so it must be set before
        // this call.
        long mapId = coordinator.currentFloor.getMapId();

        PrintStream out2 = pool.getOutput("adjusted-ap-locations-" + fileTag + "-map-" + mapId);
        Counter c = new Counter();
        inputLocations.forEach((apID, point) -> {
            // The 3D file reads the shared counter without advancing it; the per-map line below
            // advances it by one for each AP.
            out.println(point.getX() + "\t" + point.getY() + "\t" + c.getValue() + "\t" + inverseScale);

            LocationPoint p = sampleIndex.findPoint(coordinator.currentFloor.getFloorId(), point.getPoint2D());
            // When no sample point is found at the AP position, the RF value written is 0.0.
            double value = p != null ? locationRfInfoSource.getEstimate(p.getID()) : 0.0;
            out2.println(point.getX() + "\t" + point.getY()  + "\t" + value + "\t" + c.update(1)
                    + "\t" + inverseScale);
        });
    }
}
