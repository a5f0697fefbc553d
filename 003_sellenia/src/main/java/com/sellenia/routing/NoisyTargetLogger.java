/*
 * Picks the slot a trajectory visits most often and, as a side effect, writes a jittered sample of
 * the visited map points to a per-trajectory output stream. matches resets the counts, opens the
 * stream named after the trajectory's start time and hands itself to the trajectory; accepts then
 * counts each visited slot and prints every tenth point. After that, matches scans the counted
 * slots and stores the winner in the result holder. The shared fields output, sessionId and
 * visitCounts tie the two methods together, so accepts relies on matches having set them first.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.Random;

public class NoisyTargetLogger implements ContextFilter2, MapStateFilter {
    private DoubleLookup visitCounts;
    private PrintStream output;
    private long sessionId;
    /**
     * Never reset, so the every-tenth rule runs across trajectories, not within each one.
     */
    private long visitCount = 0;
    private DiscreteTopology topology;
    private Random random = new Random();
    private PrintStreamPool outputPool;
    public NoisyTargetLogger(DiscreteTopology topology,PrintStreamPool outputPool)
    {
        this.topology = topology;
        // Sized by slot count, since slot IDs index it directly.
        visitCounts = new DoubleLookup(topology.getSlotCount());
        this.outputPool = outputPool;
    }

    @Override
    public boolean matches(TimeWindowFilter trajectory, AccumulatingValue r)
    {
        visitCounts.clear();
        // The trajectory's end time serves as the session value written after each printed point.
        sessionId = trajectory.getEndTime();
        output = outputPool.getOutput("target"+trajectory.getStartTime());
        // accepts is the only method that adds to visitCounts, so the scan below sees only what is
        // counted during this call.
        trajectory.accepts(this);
        double greatestCount = -1;
        int greatestSlot = -1;
        for (int i=0; i<visitCounts.getMarkedCount(); i++)
        {
            int slotID = visitCounts.getMarked(i);
            double count = visitCounts.lookupValue(slotID);
            // Strict comparison keeps the first marked slot on a tie; with counts {5:3, 9:3}, slot
            // 5 wins if it was marked first.
            if (greatestCount<count) {
                greatestCount = count;
                greatestSlot =slotID;
            }
        }
        // No marked slot leaves greatestSlot at -1, and the result holder is left untouched.
        if (greatestSlot<0) return false;
        ((IntValueHolder) r).setValue(greatestSlot);
        return true;
    }

    @Override
    public boolean accepts(AccumulatingValue item)
    {
        IntValueHolder r = (IntValueHolder) item;
        int slotID = r.getValue3();
        MapPoint p = topology.getSlot(slotID).getMapPoint();
        // Points are printed as x and y each plus one standard-normal draw, tab-separated,
        // followed by the session value.
        visitCount++;
        // every tenth visit is written out with gaussian jitter
        if ((visitCount % 10)==0)
            output.println((p.getX() +random.nextGaussian())+"\t"
                    +(p.getY()+random.nextGaussian())+"\t"+sessionId);
        // Each visit adds 1.0, so a slot's count equals its number of visits in this trajectory.
        visitCounts.updateValue(r.getValue3(),1.0);
        return true;
    }
}
