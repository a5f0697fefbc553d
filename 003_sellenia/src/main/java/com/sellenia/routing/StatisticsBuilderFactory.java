package com.sellenia.routing;

import com.sellenia.modelservice.util.SignalStatisticsBuilder;
import com.sellenia.util.collections.ExpandingMap;

// keyed on survey id
class StatisticsBuilderFactory implements ExpandingMap.ValueFactory
{
	final MaxSignalStrengthBuilder owner;

	StatisticsBuilderFactory(MaxSignalStrengthBuilder adaptee)
	{
		this.owner = adaptee;
	}

	/**
	 * One builder per survey id, using the owner's window length and default listener as they are
	 * when the builder is created.
	 */
	public SignalStatisticsBuilder createBuilder(Long surveyId)
	{
		return new WindowMaxSignalBuilder(surveyId,
			owner.settings.timeWindow, owner.defaultListener);
	}

	public Object createValueForKey(Object arg0)
	{
		// The key must be a Long; any other type throws ClassCastException.
		return createBuilder((Long)arg0);
	}
}
