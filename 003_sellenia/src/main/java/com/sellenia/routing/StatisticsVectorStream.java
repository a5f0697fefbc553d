package com.sellenia.routing;

import com.sellenia.math.util.FuzzyDoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects survey measurements per survey and passes them to
 * the listeners registered for each survey.
 */
public class StatisticsVectorStream implements SurveyDataManager
{
	/** Collectors by survey id. */
	private HashMap scansBySurvey;

	
	/** The quantity service.
	 */
	private QuantityService quantityService;
	SignalStrengthQuantitySupport signalStrengthSupport;
	
	private SlotQuantitySource routeSource;
	
	/** Sample buffers, indexed by quantity count.
	 */
	RouteSample[] slotEntries;

	/** The quantity IDs at each location.
	 */
	QuantityID[][] slotQuantityIds;

	/** The index within the slot of each quantity id number, or -1.
	 */
	short[][] quantityIndexes;
	
	/** Count of quantityIds per slot.
	 */
	int[] slotQuantityCounts;
	
	/** The topology used by the route search.
	 */
	DiscreteTopology topology;
	
	/** The slot graph.
	 */
	DiscreteTopologyLike slotGraph;
	
	/** The survey models.
	 */
	SurveyModelService surveyModelService;
	
	/** The marker of relevant quantity groups.
	 */
	private Marker relevantQuantityGroups;
	
	/** Whether to ensure in-route points only.
	 */
	boolean clipToRoute;
	
	/**
	 * Whether samples are skipped.
	 */
	boolean skipSamples;
	
	/**
	 * A fuzzy lookup sized to the location dependent quantity count.
	 */
	FuzzyDoubleLookup fuzzyLookup;
	
	/**
	 * Create an empty source.
	 */
	public StatisticsVectorStream()
	{
		// initialize must run before any lookup table is used; the constructor creates only the
		// collector map.
		clipToRoute = true;
		skipSamples = false;
		scansBySurvey = new HashMap();
	}

	@Override
	public void initialize(
		DiscreteTopology topology,
		DiscreteTopologyLike slotGraph,
		SurveyModelService surveys,	
		QuantityService quantityService,
		SlotQuantitySource slotQuantitySource
	)
	{
		this.topology = topology;
		this.slotGraph = slotGraph;
		this.quantityService = quantityService;
		this.signalStrengthSupport = quantityService.getSignalStrengthQuantitySupport();
		this.routeSource = slotQuantitySource;
		this.surveyModelService = surveys;
		
		int maxCount = 0;
		
		// Rows are sized to the location-dependent quantity count. Both the ids per slot and every
		// id number must stay below that count.
		slotQuantityIds = new QuantityID[
			topology.getSlotCount()
		][
			quantityService.getLocationDependentQuantityCount()];
		
		quantityIndexes = new short 
			[topology.getSlotCount()]
			[quantityService.getLocationDependentQuantityCount()];
		
		slotQuantityCounts = new int[
			topology.getSlotCount()];
		
		fuzzyLookup = new FuzzyDoubleLookup(
			quantityService.getLocationDependentQuantityCount());

		// Fill the table with the quantityIds of each slot
		for (
			int i = 0, nSlots = topology.getSlotCount();
			i < nSlots;
			++i
		)
		{
			// Mark every quantity as absent from the slot.
			Arrays.fill(quantityIndexes[i],(short)-1);
			
			QuantityID[] quantityIdForSlot = slotQuantitySource
				.getSlotQuantityIds(i);
			
			slotQuantityCounts[i] = quantityIdForSlot.length;
			
			maxCount = Math.max(
				maxCount,
				quantityIdForSlot.length);
			
			for (short j = 0; j < quantityIdForSlot.length; ++j)
			{
				slotQuantityIds[i][j] = quantityIdForSlot[j];
				
				// Reverse index: for slot i it maps a quantity id number to its position in that
				// slot's list, or -1 when the quantity is absent.
				quantityIndexes[i][quantityIdForSlot[j].getIdNumber()] = j;
			}
		}
		
		// Create one sample buffer for each possible quantity count.
		slotEntries = new RouteSample[
			quantityService.getLocationDependentQuantityCount() + 1];
		
		for (int i = 0; i < slotEntries.length; ++i)
		{
			slotEntries[i] = new RouteSample(
				(short)-1,
				-1L, 
				-1, 
				1.0f,
				new short[i],
				new float[i]);
		}	
		
		// Create a marker to denote relevant quantity groups.
		relevantQuantityGroups = new Marker(
			quantityService.getQuantityGroupCount());
	}
	
	@Override
	public void addMeasurement(
		long surveyId, 
		HypothesisListener listener)
	{
		// The long key is boxed to a Long, which matches the keys stored by put.
		RouteSignalCollector collector = (RouteSignalCollector)
			scansBySurvey.get(surveyId);
		
		if (collector == null)
		{
			collector = new RouteSignalCollector(
				this, surveyId);
			
			scansBySurvey
				.put(surveyId, collector);
		}
		
		collector.addListener(listener);
	}
	
	@Override
	public void removeMeasurement(
		long surveyId, 
		HypothesisListener listener)
	{
		RouteSignalCollector collector = (RouteSignalCollector)
			scansBySurvey.get(surveyId);
		
		if (collector != null)
		{
			collector.removeListener(listener);
			
			if (!collector.hasListeners())
			{
				// The collector is dropped once its last listener is gone. new Long(surveyId)
				// equals the stored key.
				scansBySurvey.remove(new Long(surveyId));
			}
		}
	}

	@Override
	public void setActive(boolean value)
	{
		clipToRoute = value;
	}

	@Override
	public void setTesting(boolean b)
	{
		skipSamples = b;
	}

	@Override
	public void bindMeasurementService(final SurveyMeasurementService service)
	{
		SurveyMeasurementService matchingSurveys = service
			.getSurveyMeasurementServiceSubset(
					scansBySurvey.keySet());
		
		// When no subset is available the whole service is scanned. Statistics from surveys
		// without a collector are skipped below.
		if (matchingSurveys == null)
		{
			matchingSurveys = service;
		}
		
		Iterator scanningIterator = matchingSurveys.allPhysicalSignalSourceStatistics();
		
		long signals = 0;
		
		while (scanningIterator.hasNext())
		{
			SignalStatistics statistic = (SignalStatistics)scanningIterator.next();
			
			long surveyId = statistic.getSurveyId();
			
			RouteSignalCollector collector = (RouteSignalCollector)scansBySurvey
				.get(surveyId);
		
			if (collector != null)
			{
				collector.processStatistics(statistic);
				signals++;
			}
		}
	}

	@Override
	public QuantityID getQuantityId(int slot, int id)
	{
		return slotQuantityIds[slot][id];
	}

	@Override
	public void addSurvey(HypothesisListener listener)
	{
		// Removes the listener from every collector. Unlike removeMeasurement, collectors left
		// with no listeners stay in the map.
		Iterator routeSignals = scansBySurvey.values().iterator();
		
		while(routeSignals.hasNext())
		{
			RouteSignalCollector host = (RouteSignalCollector)routeSignals.next();
			
			host.removeListener(listener);
		}
	}

}
