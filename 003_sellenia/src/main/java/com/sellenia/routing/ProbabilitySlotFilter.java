/*
 * Scores candidate slots. score casts its data to a Double and calls accept, which returns 1 when
 * the source's length key is in the context's map pairs. Otherwise it looks up the node index,
 * fetches that slot from the topology, and returns 0 if the probability model accepts the value
 * for the slot id, or 2 if it does not.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class ProbabilitySlotFilter implements ScoreFunction2
{
	
	final HypothesisCursor context;
	final ValueAcceptor slotProbabilityModel;
	
	ProbabilitySlotFilter(HypothesisCursor context, ValueAcceptor slotProbabilityModel)
	{
		this.context = context;
		this.slotProbabilityModel = slotProbabilityModel;
	}
	
	public int accept(LengthSource source, Double value)
	{
		
		if(context.context.mapPairs.containsKey(source.getLength()))
			// Hypothesis slot is in a link. Top priority.
			return (1);
		
		// Otherwise accept or reject the slot by its probability.
		final int index = ((Integer)context.context.nodes.get(source.getLength())).intValue();
		final Slot slot = context.context.topology.getSlot(index);
		
		return (slotProbabilityModel.accepts(slot.getID(), value) ? 0 : 2);
	}
	
	@Override
	public int score(LengthSource source, Object data)
	{
		return (accept(source, (Double)data));
	}
	
}
