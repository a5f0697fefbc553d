/*
 * Route updater that resolves a topology link's slot to the link's from endpoint; all other
 * behaviour is inherited from AbstractRouteUpdater.
 */
package com.sellenia.routing;

public class ConfiguredLookupFactory extends AbstractRouteUpdater {

	public ConfiguredLookupFactory(TimedSampleListener source,
			ScoreFunction3 scoreFunction, StateFactory stateFactories,
			SlotModelProvider slotLookup) {
		super(source, scoreFunction, stateFactories, slotLookup);
	}

	@Override
	protected MeasurementEndpoint findSlot(TopologyLink record) {
		return record.getFrom();
	}
}
