package com.sellenia.routing;

public abstract class AbstractRouteUpdater 
	extends BeliefPropagatorBase
{
	/** The score function for the task. */
	private ScoreFunction3 weighting;
	
	/** The model to weight samples with. */
	private TimedSampleListener parameters;
	
	/**
	 * Instantiate an update task with the given parameters.
	 * 
	 * @param parameters The model to weight slot samples.
	 * @param weighting The score function for the task.
	 * @param stateFactory An adapter for creating states.
	 * @param modelProvider An adapter for slot model creation.
	 */
	public AbstractRouteUpdater(
		TimedSampleListener parameters,
		ScoreFunction3 weighting,
		StateFactory stateFactory,
		SlotModelProvider modelProvider)
	{
		super(stateFactory, modelProvider);
		
		this.parameters = parameters;
		this.weighting = weighting;
	}

	/**
	 * Select the node of the link that is updated.
	 */
	protected abstract MeasurementEndpoint findSlot(TopologyLink times);
	
	@Override
	public void visit(
		TopologyLink link, 
		TrellisLinkGraph graph,
		RouteAccumulator accumulator)
	{
		MeasurementEndpoint hit = findSlot(link);

		// Occupied nodes are skipped entirely; only unoccupied nodes have their hit count raised.
		if (!hit.isOccupied())
		{
			MeasurementEndpoint other = (link.getFrom() == hit) 
				? link.getTo() 
				: link.getFrom();
			
			ZoneNode fromZone = graph
				.getNodePool()
				.removeRandom(hit);
			
			if (fromZone == null)
			{
				// No zone for the node; nothing to propagate.
				return;
			}
			
			AccumulatingValue accumulation = fromZone
				.getZone();
			
			// Receives the hit count from before this visit, because incrementHits runs last.
			parameters
				.onTimedSample(accumulation, hit.getHits());
		
			double weight = parameters.getValue();
			double probability = 0;
			
			// A non-positive weight adds nothing and does not propagate, but the node is still
			// released and counted.
			if (weight > 0)
			{
				accumulation.add(weight * weighting.evaluate(parameters, link));
				
				super.propagate(
					accumulation, hit, graph.getNodePool(), other);
			}

			// Runs on every path past the null-zone check, whether or not propagation happened.
			graph.getNodePool().attach(fromZone, hit);
			
			hit.incrementHits();
		}
	}
}
