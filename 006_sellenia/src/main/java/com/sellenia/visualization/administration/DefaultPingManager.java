/*
 * Aggregates ping and association data into per-slot statistics that can later be looked up by
 * slot id. initialize fetches the positioning model, topology and map scale modules, then replays
 * the survey route for each ping session of a selected survey. Each ping's send time, and each
 * second of every association interval, becomes a map position that is snapped to the nearest slot
 * and added to that slot's SlotPingStatistics. The per-slot getters then read those statistics.
 * setSurveysOfInterest must be called before initialize.
 */
package com.sellenia.visualization.administration;

import com.sellenia.routing.ZoneLocation;
import com.sellenia.routing.RailLocation2;
import com.sellenia.routing.ModelProvider;
import com.sellenia.routing.MeasurementModelFactory;
import com.sellenia.routing.LocationResolver;
import com.sellenia.routing.EstimateSource;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.ping.AssociationInterval;
import com.sellenia.modelservice.ping.Ping;
import com.sellenia.modelservice.ping.PingSession;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.system.PositioningSystem;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class DefaultPingManager implements PositioningComponentProvider, PingManager
{
	/**
	 * Survey ids whose sessions are counted; initialize calls contains on this set, so it has to
	 * be set first.
	 */
	private Set surveysOfInterest;
	HashMap surveyBrowsers = new HashMap();
	private PositioningSystem positioningSystem;
	
	/**
	 * Maps slot id to SlotPingStatistics; an entry is created the first time a sample lands in
	 * that slot.
	 */
	private HashMap slotStatistics=new HashMap();
	private LocationResolver railFinder;
	private MeasurementModelFactory zoneFinder;
	private ModelProvider railSearch;
	private EstimateSource zoneSearch;
	private DiscreteTopology topology;
	private ModelServiceInfo modelServiceInfo;
	private static final Set emptySet = new TreeSet();
	public void reset()
	{
		slotStatistics.clear();
	}
	/**
	 * {@inheritDoc}
	 */
	public void initialize(ModelService modelService, PositioningSystem positioningSystem)
	{
		// Clearing here makes each initialize rebuild the statistics instead of adding to an
		// earlier run.
		slotStatistics.clear();
		this.positioningSystem=positioningSystem;
		DiscreteTopologyLike positioningModel=(DiscreteTopologyLike)positioningSystem.getModule("PositioningModel");
		topology=(DiscreteTopology)positioningSystem.getModule("DiscreteTopology");
		modelServiceInfo=(ModelServiceInfo)positioningSystem.getModule("ModelServiceInfo");
		railFinder=positioningModel.getSettings();
		zoneFinder=positioningModel.getSnapshot();
		railSearch=railFinder.getContext();
		zoneSearch=zoneFinder.getParameters();
		//get PingSessions
		Iterator pingSessions = modelService.allPingSessions();

		//need surveyModels
		SurveyModelService  surveyModelService = (SurveyModelService)positioningSystem.getModule("SurveyModelService");
		for (Iterator surveys = surveyModelService.surveyIterator(); surveys.hasNext(); )
		{
			SurveyModel surveyModel = (SurveyModel)surveys.next();
			SurveyRouteBrowser browser = surveyModel.getRoute().createBrowser();
			// Browsers are keyed by survey global id, which ping sessions reference through
			// getSurveyId.
			surveyBrowsers.put(surveyModel.getGlobalId(), browser);
		}
		while(pingSessions.hasNext())
		{
			PingSession session=(PingSession)pingSessions.next();
			Iterator entries = session.allPings();
			long surveyId = session.getSurveyId();
			if(!surveysOfInterest.contains(surveyId))
				continue;
			SurveyRouteBrowser browser = (SurveyRouteBrowser)surveyBrowsers.get(surveyId);
			while(entries.hasNext())
			{
				Ping ping=(Ping)entries.next();
				long timestamp=ping.getSendTimestampInMilliSeconds();
				// Positions the route at the ping's send time. A ping is dropped when the route
				// gives no map point or no slot lies close enough to that point.
				browser.moveTo(timestamp);				
				MapPoint mapPoint = browser.getCurrentMapPoint();
				if (mapPoint == null)
					continue;
				Date date = new Date(timestamp);
				Slot slot=getNearestSlotForPoint(mapPoint);
				if (slot==null)
					continue;
				SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slot.getID());
				if(stats==null)
				{
					stats=new SlotPingStatistics();
					slotStatistics.put(slot.getID(),stats);
				}
				stats.update(ping);
			}
			Iterator assocs = session.allAssociationIntervals();
			while (assocs.hasNext())
			{
				AssociationInterval ai=(AssociationInterval) assocs.next();
				long begin = ai.getStart().getTime();
				long end = ai.getEnd().getTime();
				// Intervals that end before they start are skipped; an interval whose start and
				// end are equal yields no samples.
				if (end<begin)
					continue;
				//we have an interval, how many seconds?
				for (long time=begin; time<end; time+=1000L)
				{
					// Samples the route once per second from begin up to but not including end, so
					// a 3500 ms interval gives samples at 0, 1000, 2000 and 3000 ms and four
					// statistics updates.
					browser.moveTo(time);
					MapPoint mapPoint = browser.getCurrentMapPoint();
					if (mapPoint == null)
						continue;
					Slot slot=getNearestSlotForPoint(mapPoint);
					if (slot==null)
						continue;
					SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slot.getID());
					if(stats==null)
					{
						stats=new SlotPingStatistics();
						slotStatistics.put(slot.getID(),stats);
					}
					stats.update(ai.getAssociation());
				}
			}
		}
		
	}
	/**
	 * Picks whichever of the zone match and the rail match has the smaller distance, read back
	 * from the search object handed to each lookup. Ties go to the zone, and a NaN distance on one
	 * side makes that side lose. The chosen distance is converted from map pixels to meters, and
	 * the slot is returned only within 2 m. For example, with a zone distance of 30 px, a rail
	 * distance of 50 px and 20 px per meter, the zone wins at 1.5 m and its slot is returned; a
	 * zone distance of 50 px would be 2.5 m and give null.
	 */
	public Slot getNearestSlotForPoint(MapPoint mapPoint)
	{
		if (mapPoint==null)
			return null;
		double mapPixelsPerMeter=modelServiceInfo.getMapPixelsPerMeter(mapPoint.getMapId());
		Slot slot=null;
		double maxDistanceInMeters=2.0;

		ZoneLocation zoneMatch=zoneFinder.createModel(mapPoint,zoneSearch);
		double zoneDst=zoneSearch.getQuality();

		RailLocation2 railMatch=railFinder.resolve(mapPoint,railSearch);
		double railDst=railSearch.getQuality();

		if( (zoneMatch!=null) && ((zoneDst<=railDst) || Double.isNaN(railDst)) )
		{
			int slotID=topology.getZoneSlotID(zoneMatch);
			// A negative slot id means the topology has no slot for this match.
			if( (slotID>=0) && ((zoneDst/mapPixelsPerMeter)<=maxDistanceInMeters) )
				return topology.getSlot(slotID);
			else
				return null;
		}
		else if( (railMatch!=null) && ((railDst<zoneDst) || Double.isNaN(zoneDst)) )
		{
			int slotID=topology.getRailSlotID(railMatch);
			if( (slotID>=0) && ((railDst/mapPixelsPerMeter)<=maxDistanceInMeters) )
				return topology.getSlot(slotID);
			else
				return null;
		}
		// Reached when neither branch applies, for example when there is no match on either side;
		// slot is still null here.
		return slot;
	}

	/**
	 * These statistics getters return NaN for slots that received no samples, while getMacs and
	 * getBssids return null.
	 */
	public double getAverageRoundTripTime(int slotId)
	{
		SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slotId);
		if(stats!=null)
			return stats.getRoundTripTime();
		return Double.NaN;
	}
	/**
	 * {@inheritDoc}
	 */
	public double getPacketLossCount(int slotId)
	{
		SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slotId);
		if(stats!=null)
			return stats.getPacketLossCount();
		return Double.NaN;
	}

	public double getTotalPacketCount(int slotId)
	{
		SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slotId);
		if(stats!=null)
			return stats.getSendCount();
		return Double.NaN;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getPacketLossProbability(int slotId)
	{
		SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slotId);
		if(stats!=null)
			return stats.getPacketLossProbability();
		return Double.NaN;
	}

	public void setSurveysOfInterest(Set surveysOfInterest)
	{
		this.surveysOfInterest = surveysOfInterest;
	}

	public Object getModule(String name)
	{
		return positioningSystem.getModule(name);
	}
	/**
	 * {@inheritDoc}
	 */
	public Set getMacs(int slotId)
	{
		SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slotId);
		if(stats!=null)
			return stats.getBssidMacs();
		return null;

	}

	/**
	 * {@inheritDoc}
	 */
	public Set getBssids(int slotId)
	{
		SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slotId);
		if(stats!=null)
			return stats.getBssids();
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getCount(int slotId, long bssId)
	{
		SlotPingStatistics stats=(SlotPingStatistics)slotStatistics.get(slotId);
		if(stats!=null)
			return stats.getCount(bssId);
		return Double.NaN;

	}
}
