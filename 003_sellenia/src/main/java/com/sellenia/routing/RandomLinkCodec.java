package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

import java.util.Random;

/**
 * Maps slot ids to and from SlotLinkEntry objects.
 *
 */
public class RandomLinkCodec implements IdentityRegistry {
    Random random = new Random();
    DiscreteTopology topology;
    /**
     * Scales the Gaussian draw that gives the random offset in unbindId.
     */
    private double spread;
    public RandomLinkCodec(DiscreteTopology discreteTopology, double spreadCm) {
        this.topology = discreteTopology;
        spread = spreadCm;
	}

    /**
     * Returns the id of the nearer slot of the entry's link.
     */
    @Override
    public long allocateId(AccumulatingValue instance) {
        SlotLinkEntry link = (SlotLinkEntry)instance;
        // With a link distance of 10, a hint of 4 returns this slot and a hint of 5 returns the
        // linked slot.
        if (link.distanceHint < link.slotLink.distance / 2) {
            return link.slotId;
        }
        else {
            return link.slotLink.slot.getID();
        }
    }
    
    
    /**
     * Sets the entry to the given slot on its first link.
     */
    @Override
    public void bindId(long id, AccumulatingValue instance) {
        SlotLinkEntry link = (SlotLinkEntry)instance;
        Slot transmitter = this.topology.getSlot((int)id);
        SlotLink[] incidences = transmitter.getLinks();
        // The slot must have at least one link, otherwise incidences[0] throws.
        link.setValues(transmitter.getID(), incidences[0], 
                (short)0, (short)0);
    }

    /**
     * Sets the entry to the given slot on a random link with random offsets.
     */
    @Override
    public void unbindId(long id, AccumulatingValue instance) {
        SlotLinkEntry link = (SlotLinkEntry)instance;
        Slot transmitter = this.topology.getSlot((int)id);
        SlotLink[] incidences = transmitter.getLinks();
        SlotLink chosen = incidences[random.nextInt(incidences.length)];
        // The absolute value of a normal draw times spread, truncated. The cast to short wraps
        // values above 32767.
        int randomOffset = (int)Math.abs(random.nextGaussian() * spread);
        // The position along the link is drawn uniformly from 0 to distance/2 inclusive.
        link.setValues(transmitter.getID(), chosen, (short)random.nextInt(chosen.distance / 2 + 1), (short)randomOffset);
    }
    
}
