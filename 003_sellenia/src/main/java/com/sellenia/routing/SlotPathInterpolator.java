/*
 * Given two located samples on a discrete slot topology and their times, update classifies how the
 * end is reached from the start, computes the path length, a probability based on the speed that
 * path would need, and the times at which travel switches edges. getSample then gives an
 * interpolated position for any time in that span. Each SlotLinkEntry names a slotId, a SlotLink
 * whose slot has its own id and length distance, and a distanceHint along that link. Modes 1 to 6
 * cover entries on the same or adjacent links, mode 7 follows pathFinder's shortest path, and mode
 * 0 means no usable path. getSample reads the state left by the last update and always returns the
 * same reused object.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

public class SlotPathInterpolator implements PairUpdater {
    DiscreteTopology topology;
    ComponentSetup pathFinder;
    /**
     * Set only in mode 7 and read by the interior phase of getSample.
     */
    SlotPath currentPath = null;
    /**
     * Mode 7 only: the path index where interior travel begins (1 or 0) and where it ends (last or
     * second to last).
     */
    int pathDirection = -1;
    int exitIndex = -1;
    /**
     * Mode 7 only: times at which the first link is left and the last link is entered.
     */
    long startTransitionTime = -1;
    long endTransitionTime = -1;
    /**
     * Each set flag halves the probability through penaltyFactor, so both together quarter it.
     */
    boolean startPenalized = false;
    boolean endPenalized = false;

    private long endTime = -1;
    private long startTime = -1;
    SlotLinkEntry startSample = new SlotLinkEntry();
    SlotLinkEntry endSample = new SlotLinkEntry();
    SlotLinkEntry interpolatedSample = new SlotLinkEntry();
    /**
     * End minus start plus one, so equal times still give a positive divisor.
     */
    private double duration = 0;
    /**
     * Speeds up to this value keep probability 1; falloff sets the width of the Gaussian decay
     * beyond it.
     */
    private double distanceThreshold;
    private double falloff;
    private double probability = 1;
    private double penaltyFactor = 0.5;
    /**
     * Split time between the start and end phases for modes 0 and 3 to 6.
     */
    private long midTime;

    private int pathLength;
    /**
     * 0 means no path, 1 to 7 select the interpolation case in getSample.
     */
    private int mode = 0;
    /**
     * The required speed times 100, stored in every sample's priority.
     */
    private int accuracyPercent;

    public SlotPathInterpolator (DiscreteTopology topology, ComponentSetup pathFinder, double distanceThreshold, double falloff) {
        this.topology = topology;
        this.pathFinder = pathFinder;
        this.distanceThreshold = distanceThreshold;
        this.falloff = falloff;
    }

    /**
     * Copies the inputs into this object's own entries and resets the mode, flags and path before
     * choosing a case.
     */
    @Override
    public void update (AccumulatingValue start, AccumulatingValue end, long timeBegin, long timeEnd) {
        startSample.combine(start);
        endSample.combine(end);
        int startEdge = startSample.slotId;
        int startSlotID = startSample.slotLink.slot.getID();
        int endEdge = endSample.slotId;
        int endSlotID = endSample.slotLink.slot.getID();
        startTime = timeBegin;
        endTime = timeEnd;
        // Halving each time before adding keeps the sum from overflowing long, at a possible
        // rounding cost of one unit.
        midTime = timeBegin/2 + timeEnd/2;
        duration = timeEnd - timeBegin + 1.0;
        short startToNode = startSample.distanceHint;
        // Remaining length from the hint to the link's far end: a link of 100 with hint 30 leaves
        // 70.
        int startToOther = startSample.slotLink.distance - startSample.distanceHint;
        short endToNode = endSample.distanceHint;
        int endToOther = endSample.slotLink.distance - endSample.distanceHint;
        double durationSec = duration/1000.0;

        startPenalized = false;
        endPenalized = false;
        mode = 0;
        currentPath = null;
        // Mode 1, same slotId and same link slot: the length is the hint difference, for example
        // hints 30 and 70 give 40; going backwards penalizes both ends.
        if (startEdge == endEdge) {
            if (startSlotID == endSlotID) {
                mode = 1;
                pathLength = Math.abs(startSample.distanceHint-endSample.distanceHint);
                // Moving backwards along the same slot: both samples are penalized.
                if (startSample.distanceHint > endSample.distanceHint) {
                    startPenalized = true;
                    endPenalized = true;
                }
            } else { // Special case where the interpolation is against the slot direction, They still share the same edge.
                // Mode 3, same slotId but different link slots: both hints run back to the node.
                // startToNode 20 and endToNode 60 give length 80, skewLeft 0.25, and midTime a
                // quarter of the way from start to end.
                mode = 3;
                startPenalized = true;
                pathLength = startToNode + endToNode;
                double skewLeft = startToNode/(double)pathLength;
                midTime = (long)((1-skewLeft) *  startTime + skewLeft *  endTime);
            }
        } else if (startSlotID== endEdge) {
            if (endSlotID == startEdge) {
                // Special case where the samples head towards each other on the same edge.
                mode = 2;
                // Mode 2, facing each other: crossCount is the end hint measured from the start
                // link's origin. Link 100 and end hint 30 give 70; a start hint of 40 gives length
                // 30, and the end is penalized.
                int crossCount = startSample.slotLink.distance - endSample.distanceHint;
                pathLength = Math.abs(startSample.distanceHint-crossCount);
                if (startSample.distanceHint < crossCount ) {
                    endPenalized = true;
                } else {
                    startPenalized = true;
                }
            } else {
                // Mode 4: start runs to its link's far end, plus one for the crossover, then to
                // the end hint. For example 70 + 20 + 1 = 91, with midTime 70/91 of the way along.
                mode = 4;
                pathLength = startToOther+endToNode+1;
                double skewLeft = startToOther/(double)pathLength;
                midTime = (long)( skewLeft *  endTime + (1-skewLeft) *  startTime);
            }
        } else if (startSlotID == endSlotID) {
            // Mode 5: both links share a slot, and both entries run out to their far ends.
            mode = 5;
            pathLength = startToOther + endToOther + 1;
            double skewLeft = startToOther/(double)pathLength;
            midTime = (long)(skewLeft * endTime + (1-skewLeft) *  startTime);
            endPenalized = true;
        } else if (startEdge == endSlotID) {
            // Mode 6: the start's slotId is the end link's slot.
            mode = 6;
            pathLength = startToNode + endToOther+1; // The total path length includes an extra slot.
            double skewLeft = startToNode/(double)pathLength;
            midTime = (long)((1-skewLeft) *  startTime + skewLeft *  endTime);
            startPenalized = true;
            endPenalized = true;
        } else { // Otherwise we're across the map, have to start looking for the shortest path
            // Otherwise the shortest path is sought from the start link's slot to the end's
            // slotId; no path means mode 0.
            currentPath = pathFinder.findSlot(startSlotID, endEdge, false);
            if (currentPath == null) {
                mode = 0;
            } else {
                Slot[] path = currentPath.getSlots();
                pathLength = 0;
                // A path of fewer than two slots is reported to standard error and treated as no
                // path.
                if (path.length<2) {
                    System.err.println("SURPRISINGLY SHORT SHORTEST PATH! Len="+path.length+" First.to="+startSlotID+" path[0]="+path[0]+" Last.from="+endEdge+" path[last]="+path[path.length-1]);
                    System.err.println("Len="+path.length+" First.to="+startSlotID+" path[0]="+path[0]+" Last.from="+endEdge+" path[last]="+path[path.length-1]);
                    mode = 0;
                } else {
                    mode = 7;
                    // The path's default value, truncated to int, is taken as its length, with one
                    // more for the crossover.
                    pathLength = ((int)currentPath.getDefaultValue())+1; // Entire length + 1 for the slot crossover
                    // When the second path slot is the start's slotId, the path begins back
                    // through it: the start counts its distance to the node, is penalized, and
                    // interior travel starts at index 1.
                    if (path[1].getID()==startEdge) {
                        startPenalized = true;
                        pathLength += startToNode;
                        pathDirection = 1;
                    } else {
                        pathLength += startToOther;
                        pathDirection = 0;
                    }
                    // Likewise at the end: when the second to last slot is the end link's slot,
                    // the end counts its far distance, is penalized, and interior travel stops one
                    // index early.
                    if (path[path.length-2].getID()==endSlotID) {
                        endPenalized = true;
                        pathLength += endToOther;
                        exitIndex = path.length-2;
                    } else {
                        exitIndex = path.length-1;
                        pathLength += endToNode;
                    }
                    // Now, we have all the lengths and information for estimating retrospectively
                    double skewLeft = (startPenalized ? startToNode : startToOther)/(double)pathLength;
                    // skewLeft is the share of the path on the first link and skewRight is one
                    // minus the share on the last. With length 200, 50 first and 40 last, and
                    // times 0 to 1000, the transitions fall at 250 and 800.
                    double skewRight = 1-(endPenalized ? endToOther : endToNode)/(double)pathLength;
                    startTransitionTime = (long)(startTime * (1-skewLeft) + endTime * skewLeft);
                    endTransitionTime = (long)(startTime * (1-skewRight) + endTime * skewRight);
                }
            }
        }

        // Rate the transition by the speed it would require.
        if (mode == 0) { // No usable path between the samples
            // No usable path gives probability 0; accuracyPercent keeps its previous value.
            probability = 0;
        } else {
            // The path length is divided by 100 and by the seconds. For example, length 500 over a
            // time difference of 1999 (duration 2000, 2.0 s) gives 2.5 and accuracyPercent 250.
            double metersPerSecond = pathLength/(durationSec*100.0);
            accuracyPercent = (int)(metersPerSecond*100.0);
            if (metersPerSecond<=distanceThreshold) {
                probability = 1.0;
            } else {
                // Continuing the example with threshold 1.5 and falloff 1.0: fallOff is 1.0 and
                // the probability is exp(-1), about 0.37, before penalties.
                double fallOff = (metersPerSecond-distanceThreshold)/falloff;
                probability = Math.exp( -fallOff * fallOff );
            }
            if (startPenalized) {
                probability *= penaltyFactor;
            }
            if (endPenalized) {
                probability *= penaltyFactor;
            }
        }
    }

    @Override
    public double getValue () {
        return probability;
    }

    @Override
    public AccumulatingValue getSample (long time) {
        // Every case writes into the shared interpolatedSample.
        switch (mode) {
            case 0: {
                // Mode 0 does not interpolate; it returns whichever sample is nearer midTime.
                if (time<midTime) {
                    interpolatedSample.combine(startSample);
                } else {
                    interpolatedSample.combine(endSample);
                }
            } break;
            // Modes 1 and 2 keep the start link and blend the hints linearly, with skewRight as
            // the start's weight; halfway through the span the hint is midway between the two.
            case 1: case 2: {
                double skewRight = (endTime-time)/duration;
                double skewLeft = 1-skewRight;
                interpolatedSample.combine(startSample);
                interpolatedSample.distanceHint = (short)((startSample.distanceHint * skewRight)+(endSample.distanceHint * skewLeft));
            } break;
            case 3: {
                // Before midTime the position moves from the start's remaining distance to the
                // full length of the link from its slot to its slotId.
                if (time<midTime) {
                    // Seems to be leading to neighbour vertex from here
                    double skewRight = (midTime-time)/(double)(midTime-startTime+1);
                    double skewLeft = 1-skewRight;
                    Slot startSlot = startSample.slotLink.slot;
                    SlotLink startLink = startSlot.getLinkTo(startSample.slotId); // Same edge, to the proper vertex endpoint
                    int startDist = (int)(((startSample.slotLink.distance - startSample.distanceHint)*skewRight)+(startLink.distance*skewLeft));
                    interpolatedSample.setValues(startSlot.getID(), startLink, (short) startDist, (short)accuracyPercent);
                } else {
                    // After midTime the end hint grows from 0 at midTime to its full value at
                    // endTime.
                    double skewRight = (endTime-time)/(double)(endTime-midTime+1);
                    interpolatedSample.combine(endSample);
                    interpolatedSample.distanceHint = (short)(endSample.distanceHint*(1-skewRight));
                }
            } break;
            // Mode 4: the hint slides from the start hint to its link's far end before midTime,
            // then grows along the end link as in mode 3.
            case 4: {
                if (time<midTime) {
                    interpolatedSample.combine(startSample);
                    // Move the hint towards the far end of the start edge.
                    double skewRight = (midTime-time)/(double)(midTime-startTime+1);
                    interpolatedSample.distanceHint = (short)((startSample.distanceHint*skewRight)+(startSample.slotLink.distance*(1-skewRight)));
                } else {
                    interpolatedSample.combine(endSample);
                    double skewRight = (endTime-time)/(double)(endTime-midTime+1);
                    interpolatedSample.distanceHint = (short)((1-skewRight)*endSample.distanceHint);
                }
            } break;
            case 5: {
                if (time<midTime) {
                    interpolatedSample.combine(startSample);
                    // Move the hint towards the far end of the start edge.
                    double skewRight = (midTime-time)/(double)(midTime-startTime+1);
                    interpolatedSample.distanceHint = (short)((startSample.distanceHint*skewRight)+(startSample.slotLink.distance*(1-skewRight)));
                } else {
                    // After midTime the position is on the link from the start link's slot to the
                    // end's slotId, growing from 0 to the end's far distance.
                    double skewRight = (endTime-time)/(double)(endTime-midTime+1);
                    Slot startSlot = startSample.slotLink.slot;
                    SlotLink startLink = startSlot.getLinkTo(endSample.slotId); // Same edge, to the proper vertex endpoint
                    int startDist = (int)((endSample.slotLink.distance - endSample.distanceHint)*(1-skewRight));
                    interpolatedSample.setValues(startSlot.getID(), startLink, (short) startDist, (short)accuracyPercent);
                }
            } break;
            // Mode 6 uses the mode 3 start phase and the mode 5 end phase, but on the end link's
            // slot.
            case 6: {
                    // We want to interpolate to the edge two neighbours have in common.
                    if (time<midTime) {
                        double skewRight = (midTime-time)/(double)(midTime-startTime+1);
                        double skewLeft = 1-skewRight;
                        Slot startSlot = startSample.slotLink.slot;
                        SlotLink startLink = startSlot.getLinkTo(startSample.slotId); // Same edge, to the proper vertex endpoint
                        int startDist = (int)(((startSample.slotLink.distance - startSample.distanceHint)*skewRight)+(startLink.distance*skewLeft));
                        interpolatedSample.setValues(startSlot.getID(), startLink, (short) startDist, (short)accuracyPercent);
                } else {
                        double skewRight = (endTime-time)/(double)(endTime-midTime+1);
                        Slot startSlot = endSample.slotLink.slot;
                        SlotLink startLink = startSlot.getLinkTo(endSample.slotId); // Same edge, to the proper vertex endpoint
                        int startDist = (int)((endSample.slotLink.distance - endSample.distanceHint)*(1-skewRight));
                        interpolatedSample.setValues(startSlot.getID(), startLink, (short) startDist, (short)accuracyPercent);
                    }
            } break;
            case 7: {
                // Mode 7 has three phases: the first link up to startTransitionTime, the last link
                // from endTransitionTime, and the interior path between.
                if (time<=startTransitionTime) { // On the first edge
                    if (startPenalized) {
                        double skewRight = (startTransitionTime-time)/(double)(startTransitionTime-startTime+1);
                        double skewLeft = 1-skewRight;
                        Slot startSlot = startSample.slotLink.slot;
                        SlotLink startLink = startSlot.getLinkTo(startSample.slotId); // Same edge, to the proper vertex endpoint
                        int startDist = (int)(((startSample.slotLink.distance - startSample.distanceHint)*skewRight)+(startLink.distance*skewLeft));
                        interpolatedSample.setValues(startSlot.getID(), startLink, (short)startDist, (short)accuracyPercent);
                    } else {
                        interpolatedSample.combine(startSample);
                        double ratio = (startTransitionTime-time)/(double)(startTransitionTime-startTime+1);
                        interpolatedSample.distanceHint = (short)((startSample.distanceHint *ratio)+(startSample.slotLink.distance*(1-ratio)));
                    }
                } else if (time>=endTransitionTime) {
                    // On the last edge
                    if (endPenalized) {
                        double skewRight = (endTime-time)/(double)(endTime-endTransitionTime+1);
                        Slot startSlot = endSample.slotLink.slot;
                        SlotLink startLink = startSlot.getLinkTo(endSample.slotId); // Same edge, to the proper vertex endpoint
                        int startDist = (int)((endSample.slotLink.distance - endSample.distanceHint)*(1-skewRight));
                        interpolatedSample.setValues(startSlot.getID(), startLink, (short)startDist, (short)accuracyPercent);
                    } else {
                        interpolatedSample.combine(endSample);
                        double skewRight = (endTime-time)/(double)(endTime-endTransitionTime+1);
                        interpolatedSample.distanceHint = (short)((1-skewRight)*endSample.distanceHint);
                    }
                } else {
                    // Interior travel between the two transition times.
                    Slot[] path = currentPath.getSlots();
                    // ratio runs from pathDirection toward exitIndex; the +1 in the divisor keeps
                    // it below exitIndex, so path[curSlotIndex+1] stays in range.
                    double ratio = pathDirection+((double)(exitIndex-pathDirection))*(time-startTransitionTime)/((endTransitionTime-startTransitionTime)+1);
                    // The integer part picks the path slot and the fraction the position toward
                    // the next slot: with pathDirection 1, exitIndex 5 and halfway through, ratio
                    // is 3.0, which gives path[3] at distance 0.
                    int curSlotIndex = (int)Math.floor(ratio);
                    double fraction = ratio-curSlotIndex;
                    // Now that we know which Slots given the ratio, we obtain an interpolated point on the edge between them and generate an sample reply on it.
                    // We already have knowledge of which edge to use since it's based on the part of the algorithm producing the vertex "path".
                    int slotID = path[curSlotIndex].getID();
                    // The link to the next path slot supplies the length that the fraction scales.
                    Slot firstSlot = topology.getSlot(slotID);
                    SlotLink startLink = firstSlot.getLinkTo(path[curSlotIndex+1].getID());
                    short distance = (short)(startLink.distance*fraction);
                    interpolatedSample.setValues(slotID,startLink,distance,(short)accuracyPercent);
                }
            } break;
            default:
                break;
        }
        // Every mode, including unknown ones, ends with the priority set to accuracyPercent.
        interpolatedSample.priority = (short)accuracyPercent;
        return interpolatedSample;
    }
}
