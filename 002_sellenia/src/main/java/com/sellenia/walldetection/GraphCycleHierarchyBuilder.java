/*
 * Builds a CycleHierarchy from a list of cycles: a copy is sorted by getArea2, smallest first, and
 * each cycle takes as parent the first cycle in that order that is not clearly smaller and is
 * found to enclose it, or becomes a root if none is. Because the list is ascending, the chosen
 * parent is the smallest-area enclosing candidate. Sort and build times, root and level counts go
 * to the metrics, and when printStreamPool is set, sorted cycles, an area histogram and the
 * finished tree are written out.
 */
package com.sellenia.walldetection;

import com.sellenia.math.CompactHistogram;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class GraphCycleHierarchyBuilder extends AbstractComponentTask implements HierarchyBuilder {

    public GraphCycleHierarchyBuilder(ComponentGroup componentGroup) {
        super(componentGroup);
    }

    @Override
    public void resetProgress() {

    }

    @Override
    public CycleHierarchy buildHierarchy(List<GraphCycle> cycles) throws TaskCanceledException {

        componentMetrics.addCounter(getName(), "initial-cycle-count", cycles.size());
        WallDetectorLogger.getDebugLogger().debug("Sorting cycles based on area");
        long start0 = System.currentTimeMillis();

        // Sorting a copy leaves the caller's list in its original order.
        List<GraphCycle> sortedPolygons = new ArrayList<>(cycles);
        Collections.sort(sortedPolygons, new AreaComparator(this));

        long time0 = System.currentTimeMillis();
        double time0Sec = ((time0 - start0) / 1000.0);
        componentMetrics.addCounter(getName(), "initial-cycle-list-sort-time-sec", time0Sec);
        if (printStreamPool != null) {
            PrintStream sortedPolysStr = printStreamPool.getOutput("ordered-cycles");
            int counter = 0;
            CompactHistogram areaHistogram = new CompactHistogram();
            for (GraphCycle g : sortedPolygons) {
                // Areas are truncated to int for the histogram buckets.
                areaHistogram.add((int) (g.getArea2()), 1.0);
                g.writePoints(sortedPolysStr, counter++);
            }
            areaHistogram.print(printStreamPool.getOutput("cycle-area-histogram"));
        }

        WallDetectorLogger.getDebugLogger().debug("Building hierarchy of cycles");
        long start1 = System.currentTimeMillis();

        double total = sortedPolygons.size();
        double done = 0;
        CycleHierarchy hierarchy = new CycleHierarchy();
        // Every cycle can be compared with all others, so the number of containment checks can
        // grow with the square of the cycle count.
        for (GraphCycle cycle1 : sortedPolygons) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Processing cycle1:" + cycle1.getPolygon().toString() + " area:" + cycle1.getArea2() + " " + (cycle1.isClockwise() ? "clockwise" : "anticlockwise"));
            }
            boolean parentFound = false;
            for (GraphCycle cycle2 : sortedPolygons) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Compare to cycle2" + cycle2.getPolygon().toString() + " area:" + cycle2.getArea2() + " " + (cycle2.isClockwise() ? "clockwise" : "anticlockwise"));
                }
                if (cycle1.equals(cycle2)) {
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("Same as to cycle1, skip");
                    }
                    continue;
                } else if (cycle2.getArea2() < cycle1.getArea2() - 0.001) {
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("cycle2 smaller, skipping because it can not be parent");
                    }
                } else if (cycle1.containsCycle(cycle2)) {
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("cycle1 is inside cycle2");
                    }
                    // Of two mutually containing cycles with opposite directions, the
                    // anticlockwise one becomes the parent of the clockwise one.
                    if (cycle2.containsCycle(cycle1) && cycle2.isClockwise()) {
                        // The cycles are inside each other and cycle2 is clockwise, so cycle2 is not taken as the parent.
                        continue;
                    }
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("cycle2 is the parent of cycle1");
                    }
                    hierarchy.addCycle(Optional.of(cycle2), cycle1);
                    parentFound = true;
                    // The first match in ascending area order wins.
                    break;
                }
            }
            super.reportProgress(done++, total);
            if (!parentFound) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("No parent found for cycle1, it is root");
                }
                hierarchy.addCycle(Optional.empty(), cycle1);
            }
        }
        long time1 = System.currentTimeMillis();

        double time1Sec = ((time1 - start1) / 1000.0);
        WallDetectorLogger.getDebugLogger().debug("Hierarchy building took " + time1Sec + " seconds");

        componentMetrics.addCounter(getName(), "root-cycles", hierarchy.getRootCycles().size());
        // getMaxDepth walks the whole tree, counting roots as level 1.
        componentMetrics.addCounter(getName(), "hierarchy-levels", hierarchy.getMaxDepth());

        if (printStreamPool != null) {
            hierarchy.writeHierarchy(printStreamPool);
        }
        return hierarchy;
    }

    @Override
    public String getName() {
        return "GraphCycleHierarchyBuilder";
    }

    @Override
    public String getDescription() {
        return "Building graph cycle hierarchy";
    }

}
