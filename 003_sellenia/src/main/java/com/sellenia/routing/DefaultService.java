/*
 * Propagates one slot-link entry into another with random jitter. The target first absorbs the
 * source. It then gets a Gaussian-perturbed priority that may re-point it to the link from the
 * source link's slot into the current slot. Finally it is blended with a slot model's output when
 * one exists.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

import java.util.Random;

public class DefaultService implements PairVisitor {
	private Random random = new Random();
	private SignalTransform model;
	private MatchingParams context;

	public DefaultService(MatchingParams context) {
		this.context = context;
		// The slot model is read once here, and a null model makes visitPair skip its final
		// blending step.
		model = context.mapModel.getSlotModel();
	}

	@Override
	public void visitPair(AccumulatingValue sourceEntry, AccumulatingValue targetEntry) {
		SlotLinkEntry e = (SlotLinkEntry) targetEntry;
		SlotLinkEntry sourceSlotEntry = (SlotLinkEntry) sourceEntry;

		e.combine(sourceSlotEntry);

		short distanceHint = sourceSlotEntry.distanceHint;

		// A negative result flips the link and uses the magnitude as the priority. E.g. priority 3
		// plus noise -5 gives -2, so the entry is re-pointed with priority 2. A positive result
		// only caps the priority at maxSamples.
		int newPriority = sourceSlotEntry.priority + (int)(random.nextGaussian() * context.smoothing);
		Slot currentSlot = context.topology.getSlot(sourceSlotEntry.slotId);
		SlotLink currentLink = sourceSlotEntry.slotLink;
		if (newPriority < 0) {
			Slot nextSlot = currentSlot;
			Slot from = currentLink.slot;
			SlotLink link = from.getLinkTo(nextSlot.getID());
			int priority = Math.min(context.maxSamples, -newPriority);
			// The stored error is the new link's distance minus the source's distance hint.
			int err = link.distance - distanceHint;
			e.setValues(from.getID(), link, (short) err, (short) priority);
		} else {
			e.setPriority((short) Math.min(context.maxSamples, newPriority));
		}
		double s = random.nextGaussian() * context.scale;
		if (model != null) {
			AccumulatingValue sourceSlotProbability = model.transform(e, s);
			e.combine(sourceSlotProbability);
		}
	}
}
