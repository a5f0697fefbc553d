/*
 * Smooths the zone values at the two ends of a topology link. For each endpoint that is not
 * occupied, it borrows a node from the graph's node pool. It fits the provider's interpolator
 * between the two zone values and start times, combines each free endpoint's value with a sample,
 * and then attaches the borrowed nodes back.
 */
package com.sellenia.routing;

public class RouteSegmentUpdater implements SegmentVisitor {
	private PairUpdater interpolator;
	
	public RouteSegmentUpdater(Provider providers)
	{
		interpolator = providers.provide();
	}

	@Override
	public void visit(
			TopologyLink pair,
			TrellisLinkGraph graph,
			RouteAccumulator monitor) {
		
		// Lookup Nodes from graph's node pool and unpool them here
		MeasurementEndpoint from = pair.getFrom();
		MeasurementEndpoint to = pair.getTo();
		
		// Only unoccupied endpoints are ever changed, so a link with both ends occupied needs no
		// work.
		if (from.isOccupied() && to.isOccupied())
			return;
		
		ZoneNode fromNode = from.isOccupied() ? from.peekSlot() : graph.getNodePool().removeRandom(from);
		
		if (fromNode == null) return;
		
		ZoneNode toNode = to.isOccupied() ? to.peekSlot() : graph.getNodePool().removeRandom(to);
		
		// With no node free for the end, a borrowed start node is returned first, so a failed
		// visit leaves the pool as it found it.
		if (toNode == null)
		{
			if (!from.isOccupied()) // Only release fromNode if it was looked up.
				graph.getNodePool().attach(fromNode, from);
			return;
		}
		
		AccumulatingValue fromValue = fromNode.getZone();
		AccumulatingValue toValue = toNode.getZone();
		
		long fromTime = pair.getFrom().getStartTime();
		long toTime = pair.getTo().getStartTime();
		double seconds = (toTime-fromTime) / 1000.0;
		
		// Set up interpolator
		interpolator.update(fromValue, toValue, fromTime, toTime);
		
		// Update nodes
		if (!from.isOccupied())
			fromValue.combine(interpolator.getSample(fromTime + 1L));
		// Samples are taken one millisecond inside each end, at fromTime + 1 and toTime - 1,
		// rather than at the endpoints themselves.
		if (!to.isOccupied())
			toValue.combine(interpolator.getSample(toTime - 1L));
		
		// Release nodes
		if (!from.isOccupied())
			graph.getNodePool().attach(fromNode, from);
		if (!to.isOccupied())
			graph.getNodePool().attach(toNode, to);
	}

}
