/*
 * Wraps a survey measurement service so that signal strength measurements pass through
 * SignalStrengthFilter, using the access point channels from a separate SignalSourceService.
 * Statistics are rebuilt from those filtered measurements when the flag is set or the wrapped
 * service has none. Physical statistics are built from the logical ones when the wrapped service
 * returns null or an empty iterator.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.imp.SurveyMeasurementServiceProxy;
import com.sellenia.modelservice.util.PhysicalSignalSourceStatisticsIterator;
import com.sellenia.modelservice.util.WrappedSignalStatisticsIterator;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;

import java.util.Iterator;
import java.util.Set;

public class FilteredSurveyMeasurementServiceSubset extends SurveyMeasurementServiceProxy {
	
	public FilteredSurveyMeasurementServiceSubset(SurveyMeasurementService original,  
			SignalSourceService signalSourceService, 
			boolean measurementOutsideSurveyAreaFilterEnabled) {
		super(original);
		this.signalSourceService = signalSourceService;
		this.computeStatistics = measurementOutsideSurveyAreaFilterEnabled;
	}
	
	public Iterator allSignalStrengthMeasurements() {
		return new SignalStrengthFilter(
				original.allSignalStrengthMeasurements(), 
				signalSourceService.allWlanAccessPointProperties());
	}
	
	/**
	 * A subset is wrapped again so it keeps the filtering, but with the flag off, so it rebuilds
	 * statistics only when the subset itself has none.
	 */
	public SurveyMeasurementService getSurveyMeasurementServiceSubset(Set surveyIds) {
		return new FilteredSurveyMeasurementServiceSubset(
				original.getSurveyMeasurementServiceSubset(surveyIds), signalSourceService, false);
	}
	
	public Iterator allLogicalSignalSourceStatistics() {
		Iterator it = null;
		// The wrapped iterator is fetched once here just to test for emptiness and again below, so
		// the wrapped service must return a fresh iterator on each call.
		if (computeStatistics || !super.allLogicalSignalSourceStatistics().hasNext()) {
			it = new WrappedSignalStatisticsIterator(
					allScannings(), 
					allSignalStrengthMeasurements(), 
					PositioningSystemFactory.createSignalStatisticsBuilder());
		} else {
			it = (Iterator) super.allLogicalSignalSourceStatistics();
		}
		return it;
	}
	
	public Iterator allPhysicalSignalSourceStatistics() {
		
		Iterator it = super.allPhysicalSignalSourceStatistics();
		if (it == null || !it.hasNext()) {
			// Logical statistics are combined into physical ones using the associations and the
			// set of active logical source ids.
			it = new PhysicalSignalSourceStatisticsIterator(
					allLogicalSignalSourceStatistics(), 
					signalSourceService.allSignalSourceAssociations(),
					signalSourceService.getActiveLogicalSignalSourceIdSet());
		}
		return it;
	}
	
	private SignalSourceService signalSourceService;
	private boolean computeStatistics = false;
}
