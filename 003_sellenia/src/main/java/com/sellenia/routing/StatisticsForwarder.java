package com.sellenia.routing;

import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.util.SignalStatisticsListener;

/**
 * A SignalStatisticsListener that merely forwards to the 
 * listener set at the owning object.
 */
class StatisticsForwarder implements SignalStatisticsListener
{
	final MaxSignalStrengthBuilder owner;

	StatisticsForwarder(MaxSignalStrengthBuilder adapter)
	{
		this.owner = adapter;
	}

	@Override
	public void handleSignalStatistics(SignalStatistics s)
	{
		// The owner's listener is read on every call, so replacing it takes effect at once. A null
		// listener throws here.
		owner.listener.handleSignalStatistics(s);
	}
}
