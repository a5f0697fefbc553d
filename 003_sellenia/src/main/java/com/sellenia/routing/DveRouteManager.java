/*
 * Feeds slot probability scans into an event-recording engine and turns slot observations into
 * route points for registered listeners. initialize looks up the coordinate manager, then
 * configure fetches the topology, sets up a shortest-path cache, registers the engine's modules
 * and builds the engine. handleProbabilityDistribution and addObservation rely on the fields
 * configure sets, so initialize must run first. addObservation fills the gap from a target's
 * previous point with time-interpolated points along the cached shortest path. The listener list
 * is shared across calls and locked on itself.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.derivative.dveroute.facade.DeviceState;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;
import com.sellenia.positioning.derivative.dveroute.facade.RouteManager;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.util.text.PrintStreamPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class DveRouteManager extends AbstractRouteManager2 implements RouteManager {
    
	
    private SlotEventRecorder engine;
    /**
     * Raw list of RouteListener; register, unregister and notifyListeners all lock on this list,
     * so a change never overlaps a notification pass.
     */
    private ArrayList listeners = new ArrayList();
    /**
     * Last reported RoutePoint per target id, keyed by the boxed long; addObservation reads it to
     * find where the path starts and replaces it afterwards.
     */
    private HashMap lastPoints = new HashMap();
    private DiscreteTopology topology = null;
    private ComponentSetup pathCache;
    
    /**
     * Passed to buildQuantileTable for every scan.
     */
    private int sampleLimit = 100;
    
    /**
     * smoothing and biasFactor are read only when configure builds the ModelFactory, so changing
     * them later does not reach the built engine.
     */
    private double smoothing = 0.75;
    private double biasFactor = 0.5;
    
    Random random = new Random();
    
    
    
    /**
     * One instance is shared by the MarkedLookupSelector module and every recordEvent call.
     */
    private IdentityRegistry scoreModel = new IntValueCodec();
    
    private RouteEventMarker routeSink;
    
	private CoordinateSystemManager coordinates = null;
	
	/**
	 * When non-null at configure time, a NoisyTargetLogger is registered in place of the
	 * MarkedLookupSelector.
	 */
	private PrintStreamPool printPool;
    
	
	/**
	 * Setup happens in initialize, not here, so the engine, topology and path cache stay null
	 * until then.
	 */
	public DveRouteManager(EmptyConfigurer config) {
		super();
	
	}
	
    @Override
    public void initialize(PositioningComponentProvider provider) {

    	// The manager is looked up only when none is set yet; configure then stores whatever is
    	// passed.
    	if (coordinates == null) {
			coordinates = (CoordinateSystemManager)provider.
			getModule("CoordinateSystemManager");
    	}

    	configure(provider, coordinates);
		
    }
    
	private void configure(PositioningComponentProvider provider,  CoordinateSystemManager coordinates) {
		
		
		// Topology is fetched before the path cache and samplers because both use it and its slot
		// count; build runs only after every module and setting is in place, and routeSink comes
		// from the built engine.
		RouteEngineConfig config = RouteEngineConfig.create();
		PropagationContext theModule = (PropagationContext)
			provider.getModule("TopologyNavigator");
	
		topology = (DiscreteTopology)provider.
			getModule("DiscreteTopology");
		this.coordinates = coordinates;
		// Configuration for ShortestPathCache module
		pathCache = (ComponentSetup)
		PositioningSystemFactory.getObjectFactoryService().
			createObject("ShortestPathCache");
		pathCache.setTopologyWithFactor(topology, 25.0);
		pathCache.select(100000);
		
		
		// This one sampler instance is registered directly and also wrapped by
		// ProviderBackedFactory below, so both refer to the same object.
		RandomSlotSampler randomSampler = new RandomSlotSampler(topology.getSlotCount());
		GaussianSimilarity computeSupport = new GaussianSimilarity(pathCache, 150);
		config.addModule(randomSampler);
		config.addModule(new ProcessorFactory(theModule));
		
		config.addModule(printPool != null ? 
		new NoisyTargetLogger(topology, printPool) : 
		new MarkedLookupSelector(topology.getSlotCount(), scoreModel));
		
		config.addModule(new ModelFactory(pathCache,  smoothing, biasFactor));
		config.addModule(computeSupport);
		config.addModule(new ServiceFactory(new MatchingParams(topology, new ProcessorFactory(theModule), 20.0, 1.0, 150)));
		config.addModule(new ProviderBackedFactory(randomSampler, new GaussianSimilarity(pathCache, 125)));
		config.setIterationLimit(4000);
		config.setWindowSize(100);
		config.setCacheSize(1000000);
		config.setQueueLimit(300);
		config.setThreshold(0.3);
		config.setDecayRate(0.3);
		config.setWeight(0.4);
		config.setScale(2);
		config.setMinDistance(2.0);
		config.setRate(0.0);
		config.setBias(0.00);
		config.setTolerance(0.00);
		config.setPenalty(0.00);
		config.setLimit(0.00);
		config.setDepth(2);
		config.setFactor(0.96);
		config.setRatio(0.3);
		config.setCapacity(10000);
		config.setSize(100000);
		config.setEnabled(true);
		config.setWeightFactor(0.60);
		engine = config.build();
		routeSink = engine.getSnapshot();
		engine.attach(new FrozenEventLogger(this));
		
		
	}

	@Override
	public void flush(DeviceState state) {
		
		// Delegates to the engine's flush, printing to standard error before and after.
		System.err.println("Route manager blocking");
		engine.flush();
		System.err.println("Flush!!");

	}

	@Override
	public void handleProbabilityDistribution(RouteInputScanData scanData) {
		
		// Adds each marked slot's probability by id, normalizes, then builds a quantile table with
		// sampleLimit and a fresh random value in [0, 1); the same timestamp goes to recordEvent
		// and then recordAt, both with the shared routeSink.
		WeightedDistribution distribution = new WeightedDistribution();
		Marker relevantSlots = scanData.getRelevantSlots();
		
		
		
		for (int i = 0; i<relevantSlots.getMarkedCount(); i++) {
			int id = relevantSlots.getMarked(i);
			distribution.addWeight(id, scanData.getSlotProbability(id));
		}
		distribution.normalizeAll();
		distribution.buildQuantileTable(sampleLimit, random.nextDouble());
		engine.recordEvent(scanData.getTargetId(), 
				scanData.getTimestamp(), scoreModel, distribution, routeSink);
		engine.recordAt(scanData.getTimestamp(), routeSink);
		
	}

	@Override
	public void register(RouteListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Runs while holding the list lock, so each listener gets the point in registration order with
	 * an unspecified user reference id, and no register or unregister from another thread can
	 * interleave.
	 */
	public void notifyListeners(RoutePoint routePoint, long targetId) {
		synchronized (listeners) {
			Iterator iter = listeners.iterator();
			while (iter.hasNext()) {
				RouteListener listener = (RouteListener)iter.next();
				listener.confirmRoutePoint(routePoint, targetId, RouteListener.USER_REFERENCE_ID_UNSPECIFIED);
			}
			
			
		}
		
	}
	
	/**
	 * Looks up the slot's map point, adds interpolated points from the target's previous point
	 * when the shortest path has inner slots, then reports and stores the new point; the first
	 * observation of a target is reported without interpolation.
	 */
	public void addObservation(int locationIdx, long targetId, long timeStamp) {
		TaggedMapPoint coords = topology.getSlot(locationIdx).getMapPoint();
		RoutePoint nextPoint = new RoutePoint(timeStamp, locationIdx, coords);
		RoutePoint lastPoint = (RoutePoint)lastPoints.get(targetId);

		if (lastPoint != null) {
			SlotPath path = pathCache.findSlot(lastPoint.getSlotId(), nextPoint.getSlotId(), true);
			
			// More than two slots means at least one slot lies between the previous and next
			// points; a path of one or two slots adds nothing.
			if (path.size()>2) {
				Iterator iter = path.iterator();
				
				Slot endPoint = null;
				long currentTime = lastPoint.getTimestamp();
				// Time is split over path.size()-1 steps: previous at 1000, next at 1400 and 5
				// slots give 100, so the three inner slots get 1100, 1200 and 1300.
				double timeDistance = (double)(nextPoint.getTimestamp() - currentTime) / ((double)(path.size()-1)); 
				int currentEstimate = 1;

				// skip the slot of the previous point
				iter.next();
				while (iter.hasNext()) {
					endPoint = (Slot)iter.next();
					// The last slot on the path is the new point itself, reported after the loop,
					// so only slots with a successor get an interpolated point.
					if (iter.hasNext()) {
						
						
						// The cast truncates fractional milliseconds of the interpolated time.
						notifyListeners(new RoutePoint(currentTime + (long)( currentEstimate * timeDistance), endPoint.getID(), endPoint.getMapPoint()), targetId);	
						currentEstimate++;
					}
					else break;
				}
				
			}
		}
		// Stored after notifying, so the next observation for this target interpolates from here.
		notifyListeners(nextPoint, targetId);
		lastPoints.put(targetId, nextPoint);		
		
	}
	


	@Override
	public void unregister(RouteListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}

	}
	
}
