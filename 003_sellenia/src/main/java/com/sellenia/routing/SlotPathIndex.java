package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import org.apache.commons.collections.TreeBag;

/**
 * <p>
 * Holds paths to other slots for a map slot.
 * </p>
 *
 */
public class SlotPathIndex {
    private Slot slot;
    private SlotRoute[] paths;
    private SlotRoute[] strongPaths;
    private SlotRoute[][] pathsByDirection;
    private short[] paths16Index = EMPTY_INDEX;
    private short[][] pathsIndex;
    private int[] directions;
    /**
     * These static switches apply to all instances. With the direction index off, pathsByDirection
     * and directions are never built.
     */
    private static boolean directionIndexEnabled = true;
    private static boolean index16Enabled = true;
    private static SlotRoute[] emptyPaths = new SlotRoute[0];
    private static final short[] EMPTY_INDEX = new short[0];

    public SlotPathIndex(Slot slot, int pathCount) {
        this.slot = slot;
        this.paths = new SlotRoute[pathCount];
    }

    public void setPath(int index, SlotRoute path) {
        paths[index] = path;
    }

    /**
     * Sorts the paths and builds the lookup indexes.
     */
    public void build() {
        // The bucket index and the backward search assume the paths are in ascending lastCost
        // order after this sort.
        Arrays.sort(paths);

        LinkedList strongPathList = new LinkedList();
        for (int i = 0; i < paths.length; ++i) {
            // Strong paths keep the sorted order and include only routes flagged valid.
            if (paths[i].valid) {
                strongPathList.add(paths[i]);
            }
        }
        strongPaths = (SlotRoute[])
                strongPathList.toArray(new SlotRoute[strongPathList.size()]);

        if (directionIndexEnabled) {
            TreeBag drivMap = new TreeBag();
            for (int i = 0; i < paths.length; ++i) {
                // Paths are grouped by slots[1], their first step, so every path needs at least
                // two slots.
                drivMap.add(new Integer(paths[i].slots[1].getID()));
            }
            int dLen = drivMap.uniqueSet().size();
            directions = new int[dLen];
            int[] dCounts = new int[dLen];
            pathsByDirection = new SlotRoute[dLen][];
            pathsIndex = new short[dLen][];
            TreeMap dMap = new TreeMap();
            int idx = 0;
            // TreeBag iterates in ascending slot id, so directions is sorted and each direction's
            // position is fixed by the path set.
            for (Iterator it = drivMap.uniqueSet().iterator(); it.hasNext(); idx++) {
                Integer slot = (Integer) it.next();
                directions[idx] = slot.intValue();
                dMap.put(slot, idx);
                int count = drivMap.getCount(slot);
                dCounts[idx] = 0;
                pathsByDirection[idx] = new SlotRoute[count];
            }
            // This second pass keeps the sorted order within each direction.
            for (int i = 0; i < paths.length; ++i) {
                int dirIdx = ((Integer) dMap.get(paths[i].slots[1].getID())).intValue();
                pathsByDirection[dirIdx][dCounts[dirIdx]] = paths[i];
                dCounts[dirIdx]++;
            }
            for (int i = 0; i < pathsIndex.length; i++) {
                if (pathsByDirection[i].length > 0)
                    pathsIndex[i] = buildIndex(pathsByDirection[i]);
                else
                    pathsIndex[i] = EMPTY_INDEX;
            }
        }

        // set defaults
        if (paths.length > 0)
            paths16Index = buildIndex(paths);
        else
            paths16Index = EMPTY_INDEX;
    }

    /**
     * Create a bucket for each group of 128 units.  The entry is the index in the
     * paths array for the first path whose cost reaches that bucket's bound.  To find a
     * starting point if an exact value is not found, scan backwards until a good
     * path is found.
     */
    short[] buildIndex(SlotRoute[] routeList){
        // get last element
        SlotRoute lastEntry = routeList[routeList.length - 1];
        // bucket it
        short[] index = new short[lastEntry.lastCost() >> 7];
        // Entry b is the first path with cost >= 128*(b+1). A last cost of 300 gives 300 >> 7 = 2
        // entries.
        int b = 0;
        int ub = 128;
        // The inner loop lets one path fill several buckets when costs jump. For example, costs
        // {50, 300} give index {1, 1}.
        for (int a = 0; a < routeList.length && b < index.length; a++)
            while (routeList[a].lastCost() >= ub) {
                // first cell larger than bucket size is large enough start of search for this bucket
                index[b++] = (short) a;
                ub += 128;
            }
        
        return index;
    }

    /**
     * Find the first path that is longer than min attenuation.
     *
     * @param minAttenuation  minimum attenuation
     * @return starting index
     */
    public int findPathIndex(int minAttenuation) {
        // Returns the position after the last path costing <= minAttenuation, or 0 when none does.
        return searchPaths(paths, paths16Index, minAttenuation) + 1;
    }

    public int getDirectionPathCount(int direction) {
        return pathsByDirection[direction].length;
    }

    /**
     * Finds a starting point in paths for certain length, and uses index to find it.
     * @param direction to first node
     * @param pathLen to search for
     * @return index or -1 if no good idx
     */
    public int findPathIndex(int direction, int pathLen) {
        return searchPaths(pathsByDirection[direction],
                pathsIndex[direction], pathLen);
    }

    private static int searchPaths(SlotRoute[] routeList, short[] index, int pathLen) {
        int scanStart;
        int scanLimit = routeList.length - 1;
        // A non-positive length checks only path 0.
        if (pathLen <= 0)
            // only the first path can qualify
            scanStart = 0;
        else {
            if (!index16Enabled || index.length <= 0)
                // no range index available
                scanStart = scanLimit;
            else {
                // get bucket index
                int bidx = pathLen >> 7;
                // Rounds up to the next 128 boundary. A pathLen of 200 gives bucket 2, which
                // starts at the first path costing at least 384.
                if ((pathLen & 127) != 0)
                    bidx++; // next bucket
                // check against largest index
                if (bidx >= index.length)
                    scanStart = scanLimit; // pathLen was too large for our paths
                else
                    // get index to start range at
                    scanStart = index[bidx];
            }
        }


        // Scans back from the start to the last path costing <= pathLen, and returns -1 if every
        // path costs more.
        for (int idx = scanStart; idx >= 0; idx--)
            // seek index of the longest path with cost <= pathLen
            if (routeList[idx].lastCost() <= pathLen) {
                return idx;
            }

        // there are no paths less than cost
        return -1;
    }

    public SlotRoute getPath(int pathIndex) {
        return paths[pathIndex];
    }

    /**
     * Linear search from slot id to direction position. The -1 result maps to an empty array in
     * getPathsForDirection.
     */
    public int directionIndex(int direction) {
        for (int i = 0; i < pathsByDirection.length; i++) {
            if (direction == directions[i]) {
                return i;
            }
        }
        System.err.println("No paths from " + slot.getID() + " to direction " + direction);
        return -1;
    }

    public SlotRoute[] getPathsForDirection(int direction) {
        return (direction >= 0) ? pathsByDirection[direction] : emptyPaths;
    }

    /**
     * Get number of strong paths.
     *
     * @return number of strong paths
     */
    public int strongPathCount() {
        return strongPaths.length;
    }

    public SlotRoute getStrongPath(int i) {
        return strongPaths[i];
    }

}
