package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class ZoneProbabilityCalculator implements ScoreFunction
	{
		/**
		 * the model we use for estimating
		 */
		private EstimatorModel surveyContext;

		/**
		 * @param surveyContext the model shared with the search
		 */
		public ZoneProbabilityCalculator(EstimatorModel surveyContext) 
		{
			this.surveyContext = surveyContext;
		}

		/**
		 * At each state, gain is the probability that you're in the node (zone).
		 */
		@Override
		public double score(PathNode node, BeliefSearchState state)
		{
			ValueSetter context = ContextAccessors.getPrimaryState(state);
			LocationResult secondary = ContextAccessors.getSecondaryState(state);
			
			RouteNodeState routeState = ((RouteNodeState)node);
			
			int offset = state.offsetOf(node);
			double result = 0;
			
			DiscreteTopology topology = surveyContext.getTopology();
			// The threshold must be set on the context before the value lookups below, which all
			// pass that context.
			context.setRatio(state.getThreshold());

			int slot = topology.getZoneSlotID(routeState.fromSlotId,
			  routeState.toSlotId, routeState.contextId);
			// A negative slot id means no zone slot exists, and the else branch then records
			// zeros.
			if (slot>=0)
			{
				result = surveyContext.getMeanValue(slot,offset,context);
				double minPart = surveyContext.getMinValue(slot, offset, context);
				double maxPart = surveyContext.getMaxValue(slot, offset, context);
				// This is computed before the secondary branch overwrites minPart and maxPart, so
				// it always uses the model's values. For example, 0.2 and 0.5 give 0.1.
				double maxBelief = minPart*maxPart;

				// if the secondary information is available, use it instead
				if ((secondary != null) && secondary.size() > 0) 
				{
					// Get the gain provided by proximity information
					double proxProb = secondary.accumulate(slot,
					topology.getSlot(slot).getMapPoint(),
					routeState.getWeight(), result);
					
					// A value outside (0, 1] or NaN is logged to stderr and replaced by 0.001.
					if (Double.isNaN(proxProb) || proxProb<=0 || proxProb>1) {
						System.err.println
							("Problem with proxProb!!!!!!!!!!!!!!! "+proxProb+" prob:"+result);
						proxProb = .001;
					}

					// The secondary probability replaces the model mean entirely rather than
					// combining with it.
					result = proxProb;
					
					// secondary values are added to the sums
					minPart = secondary.getTotal();
					maxPart = secondary.getMaximum();
				} // if have something to use 
				
				// A negative slot offset zeroes the result, but the sums below are still recorded.
				if (routeState.getCost()<0) result = 0;
				
				// store for filtering
				state.storeLookup(routeState.getSlot(), slot);
				
				// add to the sum
				state.addSum (routeState, minPart, true);
				state.recordValue(routeState, maxPart, true);
				// store the maximum belief
				state.updateMaxBelief(routeState,maxBelief);
				
			} else {
				result = 0;
				// add zero to sum
				state.addSum (routeState, 0, true);
				state.recordValue(routeState, 0, true);
				state.updateMaxBelief(routeState, 0);
				
				// no guessing if outside range
				state.getLookup().clearMark(routeState.getSlot());
			}
			
			return result;
		}
	}
