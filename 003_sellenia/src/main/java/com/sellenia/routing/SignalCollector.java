/*
 * Feeds the values of one RouteSample channel into WeightedStatistics aggregates, matching each
 * reading to an aggregate by the quantity id that the observer's target reports for that channel
 * and reading index. Matched readings are added with weight belief times the reading's value, and
 * missing readings add NaN.
 */
package com.sellenia.routing;

class SignalCollector implements ContextPredicate {
	SignalCollector( ObservationListener observer, RouteSample locItem, int aspect, double threshold) {
		this.source = observer;
		this.readings = locItem;
		this.channelIndex = aspect;
		this.fallbackLevel = threshold;
		currentIndex = -1;
		currentId = -1;
	}

	@Override
	public boolean accept( WeightedStatistics aggregate) {
		if ( readings.isValid()) {
			// In valid mode the cursor only moves forward across calls, so aggregates must arrive
			// in ascending id order; an id already passed finds no match.
			while ( ( currentIndex < readings.size()) && ( currentId < aggregate.index)) {
				if ( ++currentIndex >= readings.size()) {
					currentId = -1;
					break;
				}
				currentId = source.target.getQuantityId( channelIndex, currentIndex).getIdNumber();
			}
			if ( ( currentId == aggregate.index) && readings.hasValue( currentIndex)) {
				aggregate.addValueWithWeight( readings.getSampleValue( currentIndex), readings.getBelief() * readings.getValue( currentIndex), fallbackLevel);
				return true;
			} else {
				if ( ( currentId == aggregate.index) && readings.isMissing( currentIndex)) {
					aggregate.addValue(Float.NaN,fallbackLevel);
				}
				return true;
			}
		} else {
			// Otherwise every reading is scanned again on each call.
			int lastIdx=-1;
			for (int i=0;i<readings.size();++i) {
				if (source.target.getQuantityId(channelIndex,i).getIdNumber()==aggregate.index) {
					if (!readings.hasValue(i)) {
						if (readings.isMissing(i)) {
							aggregate.addValue(Float.NaN,fallbackLevel);
						}
					} else {
						aggregate.addValueWithWeight(readings.getSampleValue(i),readings.getBelief()*readings.getValue(i),fallbackLevel);
					}
				}
			}
			return true;
		}
	}

	@Override
	public boolean matches( ObservationGroup subgroup) {
		return true;
	}

	// Attributes //
	int currentIndex;
	int currentId;

	// Associations //
	final ObservationListener source;
	final RouteSample readings;
	final int channelIndex;
	final double fallbackLevel;
}
