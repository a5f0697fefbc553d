/*
 * Collects signal statistics separately for each survey and forwards every scanning and
 * measurement to the builder for its survey id. The per-survey builders live in an ExpandingMap
 * built with a StatisticsBuilderFactory bound to this instance. The lookups use the result without
 * a null check, so the map must yield a builder for any id. forceBuild and reset fan out to every
 * builder currently held, and reset then drops them all.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.util.SignalStatisticsBuilder;
import com.sellenia.modelservice.util.SignalStatisticsListener;
import com.sellenia.util.collections.ExpandingMap;

import java.util.Iterator;

public class MaxSignalStrengthBuilder implements SignalStatisticsBuilder {

	/**
	 * The listener starts as the NULL listener until setSignalStatisticsListener replaces it.
	 */
	SignalStatisticsListener listener = SignalStatisticsListener.NULL;
	/**
	 * This is a forwarder tied to this builder, kept apart from the replaceable listener.
	 */
	SignalStatisticsListener defaultListener = new StatisticsForwarder(this);
	
	TimeWindowConfig2 settings;
	
	private ExpandingMap buildersBySurvey = new ExpandingMap(new StatisticsBuilderFactory(this));

	public MaxSignalStrengthBuilder(TimeWindowConfig2 settings) {
        super();
        this.settings = settings;
    }
	
	
    @Override
    public void forceBuild() {
        Iterator it = buildersBySurvey.values().iterator();
		while (it.hasNext()) {
            SignalStatisticsBuilder builder = (SignalStatisticsBuilder) it.next();
            builder.forceBuild();
        }
    }
	    
    @Override
    public void reset() {
        Iterator it = buildersBySurvey.values().iterator();
		while (it.hasNext()) {
            SignalStatisticsBuilder builder = (SignalStatisticsBuilder) it.next();
            builder.reset();
        }
		// The builders are reset before they are dropped, so any state they hold is cleared before
		// the next data for a survey arrives.
		buildersBySurvey.clear();
    }
	
    public void setSignalStatisticsListener(SignalStatisticsListener listener) {
        this.listener = listener;
    }
	
	@Override
	public void addScanning(Scanning scanning) {
		SignalStatisticsBuilder builder = (SignalStatisticsBuilder) buildersBySurvey.get(scanning
				.getSurveyId());
		builder.addScanning(scanning);
	}
	
	@Override
	public void addSignalStrengthMeasurement(SignalStrengthMeasurement measurement) {
		SignalStatisticsBuilder builder = (SignalStatisticsBuilder) buildersBySurvey.get(measurement
				.getSurveyId());
		builder.addSignalStrengthMeasurement(measurement);
	}
	
    public String getBuilderVersion() {
		// The version text embeds the configured time window, so settings must be non-null here.
		return "Maximum signal strength in a time-window, v1.5, interval="+settings.timeWindow;
    }

}
