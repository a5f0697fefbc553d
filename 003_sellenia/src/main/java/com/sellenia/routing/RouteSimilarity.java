/*
 * Scores how close two slot-link entries lie along the topology. distance finds an integer path
 * length between their positions on slot links and maps it through exp(-(d/scale)^2), so equal
 * positions score 1 and distant ones approach 0.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.SlotLink;

public class RouteSimilarity implements PairwiseMetric {

	private double distanceScale;
	private ComponentSetup pathLookup;
	
	public RouteSimilarity(ComponentSetup topologyUpdater, double distanceScale) {
		pathLookup = topologyUpdater;
		this.distanceScale = distanceScale;
	}

	@Override
	public double distance(AccumulatingValue _v1, AccumulatingValue _v2) {
		SlotLinkEntry v1 = (SlotLinkEntry)_v1;
		SlotLinkEntry v2 = (SlotLinkEntry)_v2;
		int slot1 = v1.getSlotId();
		int slot2 = v2.getSlotId();
		SlotLink adj1 = v1.getSlotLink();
		SlotLink adj2 = v2.getSlotLink();
		
		int distance;
		// On the same slot with the same SlotLink object, the entries lie on one line and their
		// hints differ. With different links, the path runs back through the slot, so the hints
		// add.
		if (slot1 == slot2)
		{
			if (adj1 == adj2)
				distance = Math.abs(v1.getDistanceHint()-v2.getDistanceHint());
			else
				distance = v1.getDistanceHint() + v2.getDistanceHint();
		}
		else if (slot1 == adj2.slot.getID())
		{
			if (slot2 == adj1.slot.getID())
				distance = Math.abs(v1.getDistanceHint()-(adj1.distance - v2.getDistanceHint()));
			else
				distance = adj2.distance - v2.getDistanceHint() + v1.distanceHint;
		}
		else if (slot2 == adj1.slot.getID())
		{
			if (slot1 == adj2.slot.getID())
				distance = Math.abs(v1.getDistanceHint()-(adj1.distance - v2.getDistanceHint()));
			else
				distance = adj1.distance - v1.getDistanceHint() + v2.distanceHint;
		}
		else
		{
			// Neither entry sits on a link toward the other's slot, so the gap goes through a
			// looked-up path. When no path is found, the method returns 0, the same score as
			// infinitely far.
			SlotPath path = pathLookup.findSlot(adj1.slot.getID(), slot2, false);
			if (path==null)
				return 0;
			// The cast to int drops any fraction of the path value before scaling.
			distance = (int) (path.getDefaultValue()+(adj1.distance-v1.getDistanceHint())+v2.getDistanceHint());
		}
		
		// Example: a distance of 10 with a scale of 10 gives exp(-1), about 0.37, and a distance
		// of 0 gives 1.
		double correlation = distance / distanceScale;
		return Math.exp(- correlation * correlation);
	}

}
