/*
 * Writes gnuplot scripts and their data series for one adjustment run into a PrintStreamPool, each
 * named from the floor's map name. Calls must come in order: writeInitialPlot stores the model
 * info that buildFileTag needs, and writeAdjustmentPlot computes the file tag. Only after those do
 * writeInputTopology, writeIteration and writeResultPlot build names with a real tag rather than
 * null. Instances exist only with a non-null pool, because of returns empty otherwise.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.util.PolygonPlotHelper;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class ParallelAdjustmentDebugWriter<AdjustmentTarget>
{

  private final PrintStreamPool outputPool;
  private final Optional<String> suffix;

  private MapModelInfo modelInfo;
  private String fileTag;



  public ParallelAdjustmentDebugWriter(PrintStreamPool outputPool, Optional<String> suffix)
  {
    this.outputPool = outputPool;
    this.suffix = suffix;
  }



  /**
   * A null pool yields an empty Optional, which turns debug output off for callers that use
   * ifPresent.
   */
  public static <AdjustmentTarget> Optional<ParallelAdjustmentDebugWriter<AdjustmentTarget>> of(PrintStreamPool printStreamPool, Optional<String> suffix)
  {
    return printStreamPool != null ? Optional.of(new ParallelAdjustmentDebugWriter(printStreamPool, suffix))
                                   : Optional.empty();
  }



  public void writeInitialPlot(MapModelInfo modelInfo, CoordinateSystemManager coordinateSystems)
  {

    // Calls closeAll on the pool before this run's outputs are opened.
    outputPool.closeAll();
    this.modelInfo = modelInfo;

    PrintStream out = outputPool.getOutput("load_show_ap_locations_3d");

    out.println("reset");
    out.println("set xlabel 'x'");
    out.println("set ylabel 'y'");
    out.println("set zlabel 'altitude(m)'");

    // These plot commands refer to data files written outside this class.
    out.println("splot '../LocationSelectionAlgorithm/pattern_envelopes.txt' u 1:2:4 w l title 'Ap deployment area envelope'");
    out.println("replot '../LocationSelectionAlgorithm/deployment_areas.txt' u 1:2:4 w l title 'Ap deployment area'");
    out.println("replot 'adjusted-ap-locations-3d.txt' u 1:2:4");
  }



  public void writeAdjustmentPlot(long floorId)
  {

    // Kept for every later write until the next call replaces it.
    fileTag = buildFileTag(floorId);

    PrintStream out = outputPool.getOutput("load-adjustment-" + fileTag);

    out.println("splot 'adjustment-input-deployment-area-" + fileTag + ".txt' w l");
    out.println("replot 'adjustment-iteration-" + fileTag + ".txt'");

  }



  private String buildFileTag(long floorId)
  {

    // With map name Ground and suffix b the tag comes from Ground-b; without a suffix, from the
    // map name alone, both passed through makeValidFilename.
    if (suffix.isPresent())
    {
      return TextUtil.makeValidFilename(modelInfo.getMapName(floorId) + "-" + suffix.get());
    }

    return TextUtil.makeValidFilename(modelInfo.getMapName(floorId));

  }



  public PrintStreamPool getOutputPool()
  {
    return outputPool;
  }



  void writeInputTopology(MapFloorID floorId, Polygon2D boundary, RestrictedAdjustmentWorkspace<AdjustmentTarget> workspace, PlacementAdjuster<AdjustmentTarget> topology, ApDeploymentAreas deploymentAreas, Map<AdjustmentTarget, PointTracker<AdjustmentTarget>> placements, Map<AdjustmentTarget, DistanceRestriction> maxDistances)
  {

    topology.createContext();
    // The strategy from getStrategy() is used only to plot each area's centroid below.
    AdjustmentStrategy adjustment = topology.getStrategy();

    // The script names seven data series, each opened from the pool just below.
    PrintStream out = outputPool.getOutput("load-adjustment-inputtopology-" + fileTag);

    out.println("reset");
    out.println("splot 'adjustment-input-bounding-rectangle-" + fileTag + ".txt' u 1:2:3 w l title 'Bounding rectangle'");
    out.println("replot 'adjustment-input-deployment-area-" + fileTag + ".txt' u 1:2:3 w l title 'DeploymentAreas'");
    out.println("replot 'adjustment-input-raw-dominance-area-" + fileTag + ".txt' u 1:2:3 w l title 'Raw dominance areas'");
    out.println("replot 'adjustment-input-deployment-dominance-area-" + fileTag + ".txt' u 1:2:3 w l title 'AP dominance areas'");
    out.println("replot 'adjustment-inputcentroid-" + fileTag + ".txt' u 1:2:3 title 'Input centroid'");
    out.println("replot 'adjustment-inputap-" + fileTag + ".txt' u 1:2:3 title 'Input APs'");
    out.println("replot 'adjustment-placement-restrictions-" + fileTag + ".txt' u 1:2:3 w l title 'Restriction polygons'");

    PrintStream boundaryOut = outputPool.getOutput("adjustment-input-bounding-rectangle-" + fileTag);
    PrintStream areasOut = outputPool.getOutput("adjustment-input-deployment-area-" + fileTag);
    PrintStream rawdomOut = outputPool.getOutput("adjustment-input-raw-dominance-area-" + fileTag);
    PrintStream domOut = outputPool.getOutput("adjustment-input-deployment-dominance-area-" + fileTag);
    PrintStream centroidOut = outputPool.getOutput("adjustment-inputcentroid-" + fileTag);
    PrintStream apOut = outputPool.getOutput("adjustment-inputap-" + fileTag);
    PrintStream restrictionOut = outputPool.getOutput("adjustment-placement-restrictions-" + fileTag);

    PolygonPlotHelper.toDebugOut(boundary, boundaryOut, 0.0);
    // Each deployment area of the floor is written as its own block; the blank line after it
    // separates blocks in gnuplot data.
    List<MultiPolygon2D> deployAreas = deploymentAreas.getAreasForFloor(floorId.getFloorId());

    for (MultiPolygon2D area : deployAreas)
    {
      PolygonPlotHelper.toDebugOut(area, areasOut, 0.0);
      areasOut.println();
    }

    int i = 0;
    // i numbers APs in entry order; the second loop walks the same unmodified HashMap, so its i
    // matches these numbers.
    Map<AdjustmentTarget, Point2D> input = new HashMap<>();
    for (Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry : placements.entrySet())
    {
      input.put(entry.getKey(), entry.getValue().getPosition());
      entry.getValue().getPosition().printXY(apOut, 0.0, i++);
    }

    i = 0;
    for (Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry : placements.entrySet())
    {

      MultiPolygon2D possible = null;
      for (MultiPolygon2D area : deployAreas)
      {
        // Takes the first deployment area within 0.001 of the AP's position; an AP near no area
        // gets no dominance or centroid series, only its restriction.
        if (area.distance(entry.getValue().getPosition()) < 0.001)
        {
          possible = area;
          break;
        }
      }

      if (possible != null)
      {
        // A fresh solver and dominance map for each AP, built from the same positions and boundary
        // that a worker's first round uses.
        DefaultPlacementRegionSolver<AdjustmentTarget> domSolver = new DefaultPlacementRegionSolver<>();
        domSolver.setPoints(input, boundary);
        DominanceMap map = domSolver.computeDominanceMap();
        Polygon2D dom = domSolver.getDominanceArea(entry.getKey(), map);

        PolygonPlotHelper.toDebugOut(dom, rawdomOut, 1.0, i);
        rawdomOut.println();

        MultiPolygon2D areaPart = possible.intersection(dom);
        PolygonPlotHelper.toDebugOut(areaPart, domOut, 2.0, i);
        domOut.println();

        // Shows what the strategy picks for the clipped region alone; a null result writes
        // nothing.
        Point2D centroid = adjustment.findPosition(entry.getKey(), floorId, Collections.singletonList(areaPart));
        if (centroid != null)
        {
          centroid.printXY(centroidOut, 2.0, i);
        }
      }

      DistanceRestriction maxDist = maxDistances.get(entry.getKey());

      // Only targets with a registered restriction appear; the # lines are gnuplot comments naming
      // the AP and its distance.
      if (maxDist != null)
      {
        restrictionOut.println("#AP:" + entry.getKey().toString());
        restrictionOut.println("#maxDistance:" + maxDist.getMaxDistance());
        maxDist.getRestrictionArea().print(restrictionOut, 0.5);
        restrictionOut.println();
      }

      i++;
    }
  }



  /**
   * Writes final positions to the aps series and each tracker's recorded polygons to both the
   * outline and fill series.
   */
  void writeResultPlot(Map<AdjustmentTarget, PointTracker<AdjustmentTarget>> placements)
  {
    if (outputPool != null)
    {
      PrintStream out = outputPool.getOutput("load-adjustment-result-" + fileTag);
      out.println("reset");
      out.println("splot 'adjustment-result-aps-" + fileTag + ".txt' u 1:2:3");
      out.println("replot 'adjustment-result-" + fileTag + ".txt' u 1:2:3 w l");
      out.println("replot 'adjustment-result-fill-" + fileTag + ".txt' u 2:3:1 lt 0 pt 0");

      PrintStream find = outputPool.getOutput("adjustment-result-" + fileTag);
      PrintStream fill = outputPool.getOutput("adjustment-result-fill-" + fileTag);
      PrintStream aps = outputPool.getOutput("adjustment-result-aps-" + fileTag);
      // i advances once per written polygon.
      int i = 0;
      for (Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry : placements.entrySet())
      {
        aps.println(entry.getValue().getPosition().getX() + "\t" + entry.getValue().getPosition().getY() + "\t" + i + "\t" + 0);
        entry.getValue().getPosition().printXY(aps, i);
        // A tracker whose polygon list is null contributes only its position.
        if (entry.getValue().getPolygons() != null)
        {

          for (MultiPolygon2D dom : entry.getValue().getPolygons())
          {
            PolygonPlotHelper.toDebugOut(dom, find, i);
            PolygonPlotHelper.fillToGnuPlot3D(dom, fill, i, Double.NaN);
            i++;
          }
        }
      }
    }
  }



  /**
   * Called from the barrier action once per target per round; appends that tracker's printed state
   * under the round number.
   */
  void writeIteration(Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry, int iteration)
  {
    PrintStream out = outputPool.getOutput("adjustment-iteration-" + fileTag);
    entry.getValue().print(out, iteration);
  }

}


/* end of file */
