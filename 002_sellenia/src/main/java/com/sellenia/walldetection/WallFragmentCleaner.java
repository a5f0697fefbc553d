/*
 * Removes wall edges that lack a link point, or that are short dead ends, and counts each kind of
 * removal. configure converts the dead-end limit to pixels and resets the counters, so it should
 * be called before each process run. process walks the workspace's walls once, checking for a
 * missing endpoint first and a short dead end second. It then records the input and output wall
 * counts as metrics.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.WallEdge;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;

import java.util.List;

/**
 * In this step we are removing all broken lines (missing endpoint) and short dead end lines.
 */
public class WallFragmentCleaner extends TaskInfo implements WallFragmentCleanerStep
{

    private double      shortestDeadEndPixels;
    /**
     * These counters live as long as the object and are cleared in configure, so one run's metrics
     * do not add to the next.
     */
    private final Counter      removedByLength = new Counter();
    private final Counter      removedMissingEndpoint = new Counter();
    private final Counter      removedDeadEnd = new Counter();
    /**
     * Used only to report a removed dead end's length in metres in the trace log.
     */
    private double      pixelsPerMeter;

    public WallFragmentCleaner(ComponentTask task,
                               String name,
                               String description) {
        super(task, name, description);
    }

    @Override
    public void configure(double shortestAllowedDeadEndWallFragmentM,
                          double mergeToleranceM,
                          double scalePixelsPerMeter) {
        this.pixelsPerMeter = scalePixelsPerMeter;
        // The dead-end threshold is converted from metres to pixels with the scale argument; this
        // step does not use mergeToleranceM.
        this.shortestDeadEndPixels = Percentages.multiply(shortestAllowedDeadEndWallFragmentM,
                                                          scalePixelsPerMeter);
        
        WallDetectorLogger.getDebugLogger().debug("shortestAllowedDeadEndWallFragmentM:" + shortestAllowedDeadEndWallFragmentM);
        WallDetectorLogger.getDebugLogger().debug("shortestAllowedDeadEndWallPixels:" + shortestDeadEndPixels);
        
        removedByLength.reset();
        removedMissingEndpoint.reset();
        removedDeadEnd.reset();
    }

    @Override
    public void process(EdgeWallDetectorWorkspace workspace)
            throws TaskCanceledException {

        // The cast means process needs a WallEdgeWorkspace, which supplies the lookup of walls by
        // point and the removal. Any other EdgeWallDetectorWorkspace throws ClassCastException
        // here.
        WallEdgeWorkspace drawToImage = (WallEdgeWorkspace)workspace;

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Start cleaning wall fragments");
        }

        int count = 0;
        // Captured before any removal, so it serves as both the progress total and the input
        // count. The output metric reads the count again after removals.
        double limit = drawToImage.getNumberOfWalls();
        for (WallEdge wallEdge : drawToImage.getWalls()) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Checking " + wallEdge);
            }
            super.reportProgress(count++, limit);
            IDPoint point1 = wallEdge.getLinkPoint1();
            IDPoint point2 = wallEdge.getLinkPoint2();
            // The endpoint check comes first because the length and the neighbour lookups below
            // need both link points.
            if (removeIfMissingEndpoint(drawToImage, wallEdge, point1, point2)) {
                continue;
            } else {
                double lengthPix = point1.distance(point2);
                if (removeIfShortDeadEnd(drawToImage, wallEdge, lengthPix)) {
                    continue;
                }

                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Wall fragment ok");
                }
            }
        }
        
        componentMetrics.addCounter(getName(),"input-wall-fragment-count",limit);
        componentMetrics.addCounter(getName(),"removed-wall-fragment-count-lenght",removedByLength.getValue());
        componentMetrics.addCounter(getName(),"removed-wall-fragment-count-short-deadend",removedDeadEnd.getValue());
        componentMetrics.addCounter(getName(),"removed-wall-fragment-count-missing-endpoint",removedMissingEndpoint.getValue());
        componentMetrics.addCounter(getName(),"output-wall-fragment-count",drawToImage.getNumberOfWalls());
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Done cleaning wall fragments");
        }
    }

    private boolean removeIfShortDeadEnd(WallEdgeWorkspace drawToImage,
                                         WallEdge wallEdge,
                                         double lengthPix) {
        java.util.Collection<WallEdge> nearPoint1 = drawToImage.getWallsAt(wallEdge.getLinkPoint1());
        java.util.Collection<WallEdge> nearPoint2 = drawToImage.getWallsAt(wallEdge.getLinkPoint2());
        // A wall counts as a dead end when getWallsAt returns exactly one wall at either end. With
        // a 50-pixel limit, a 30-pixel wall with one wall at point1 is removed. A 60-pixel dead
        // end is kept, and so is a wall of any length with two or more walls at both ends.
        if ((nearPoint1.size() == 1 || nearPoint2.size() == 1)
                && lengthPix < shortestDeadEndPixels) {
            
            removedDeadEnd.update(1);
            
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Removing " + wallEdge + " deadend with" + " lenghtPix:" + lengthPix + " lenghtM:" + Percentages.ratio(lengthPix,pixelsPerMeter));
            }
            removeEdge(drawToImage, wallEdge);
            return true;
        }
        return false;
    }

    private boolean removeIfMissingEndpoint(WallEdgeWorkspace drawToImage,
                                            WallEdge wallEdge,
                                            IDPoint point1,
                                            IDPoint point2) {
        // A null at either link point removes the wall regardless of its length or neighbours.
        if (point1 == null || point2 == null) {
            removedMissingEndpoint.update(1);
            
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Removing " + wallEdge + " missing endpoint");
            }

            removeEdge(drawToImage, wallEdge);
            return true;
        }
        return false;
    }

    private void removeEdge(WallEdgeWorkspace workspace,
                            WallEdge wallEdge) {
        workspace.removeWall(wallEdge);
    }
}
