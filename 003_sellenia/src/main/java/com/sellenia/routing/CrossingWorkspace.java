/*
 * Records what a propagation path crosses: wall and floor crossing counts, summed wall absorption
 * per type, the latest floor cut probability per type, two absorption switches and a max-cut flag.
 * reset clears the tallies so one instance can be reused for the next path.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.threed.PropagationWorkspace;

import java.util.HashMap;
import java.util.Map;

public class CrossingWorkspace implements PropagationWorkspace {
    /**
     * NULL_WORKSPACE is plain null; FLOOR_ABSORB_ONLY is one shared instance with wall absorption
     * off.
     */
    public static final PropagationWorkspace NULL_WORKSPACE = null;
    public static final PropagationWorkspace FLOOR_ABSORB_ONLY = new CrossingWorkspace(false, true);
    private int wallCrossings;
    private int floorCrossings;
    /**
     * Keys are boxed from the double type argument, so types match by Double value.
     */
    private HashMap wallCutsByType = new HashMap();
    private HashMap floorCutsByType = new HashMap();
    private boolean wallAbsorbtion = true;
    private boolean floorAbsorbtion = true;
    private boolean maxCutFlag;


    public CrossingWorkspace() {
        reset(true);
    }

    public CrossingWorkspace(boolean wallAbsorbtion, boolean floorAbsorbtion) {
        // this() runs reset(true) first, which is why the flags are assigned afterwards.
        this();

        this.wallAbsorbtion = wallAbsorbtion;
        this.floorAbsorbtion = floorAbsorbtion;
    }

    @Override
    public void incCrossedWallCount(double type, double absorbtion) {
        wallCrossings ++;

        // Sums absorption per type: two crossings of type 3.0 with 2.5 each leave 5.0.
        Double lastAbsorbtion = (Double) wallCutsByType.get(type);
        if(lastAbsorbtion == null) {
            lastAbsorbtion = 0.0;
        }

        wallCutsByType.put(type, lastAbsorbtion + absorbtion);
    }

    @Override
    public void incCrossedFloorCount(long type, double absorbtion, double cutProbability) {
        floorCrossings ++;
        // Only the last cut probability per floor type is kept; the absorbtion argument is not
        // stored.
        floorCutsByType.put(type, cutProbability);
    }

    @Override
    public void reset(boolean reset) {
        wallCrossings = 0;
        floorCrossings = 0;
        wallCutsByType.clear();
        floorCutsByType.clear();
        maxCutFlag = false;

        // reset(false) keeps the absorption switches; reset(true) turns both back on, also on the
        // shared FLOOR_ABSORB_ONLY.
        if(reset) {
            wallAbsorbtion = true;
            floorAbsorbtion = true;
        }
    }

    @Override
    public int getCrossedWallOrFloorCount() {
        return wallCrossings + floorCrossings;
    }

    public int getCrossedFloorCount() {
        return floorCrossings;
    }

    public int getCrossedWallCount() {
        return wallCrossings;
    }

    /**
     * The live maps are returned, so later crossings and resets show through.
     */
    public Map getCutPerAbsorptionType() {
        return wallCutsByType;
    }

    public Map getCutPerFloorType() {
        return floorCutsByType;
    }

    @Override
    public boolean isWallAbsorbtionEnabled() {
        return wallAbsorbtion;
    }

    @Override
    public boolean isFloorAbsorbtionEnabled() {
        return floorAbsorbtion;
    }

    @Override
    public void markMaxCutExceeded() {
        maxCutFlag = true;
    }

    @Override
    public boolean isMaxCutExceeded() {
        return maxCutFlag;
    }

}
