/*
 * Fills slot-link states with random values: update ignores both timestamps and picks a slot
 * uniformly, one of its links, a position along that link and a weight drawn from a half-normal
 * spread.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

import java.util.Random;

public class RandomSlotLinkSampler implements SlotStateSource {

    Random random = new Random();
    DiscreteTopology topology;
    double spread;
    
    public RandomSlotLinkSampler(DiscreteTopology topology, double spread) {        
        this.topology = topology;
        this.spread = spread;
    }
    
    @Override
    public AccumulatingValue createState() {
        return new SlotLinkEntry();
    }

    @Override
    public void update(AccumulatingValue quantity, long timeStamp, long spent) {
        int slotId = random.nextInt(topology.getSlotCount());
        SlotLink[] links = topology.getSlot(slotId).getLinks();
        SlotLink link = links[random.nextInt(links.length)];
        // The position is uniform from 0 to distance/2; a link of distance 7 gives 0 to 3.
        int linkpos = random.nextInt(link.distance/2 + 1);
        // The weight is the absolute Gaussian draw times spread, truncated and capped at 150; with
        // spread 40, a draw of -1.6 gives 64.
        int linkWeight = (int) Math.abs(random.nextGaussian() * spread);
        if (linkWeight > 150) {
            linkWeight = 150;
        }
        ((SlotLinkEntry) quantity).setValues(slotId, link, 
             (short) linkpos, (short) linkWeight);
    }

}
