/*
 * Builds a route engine from modules the positioning provider supplies, turns each scan's per-slot
 * probabilities into a weighted sample distribution for that engine, and reports route points to
 * registered listeners. initialize must run before the other calls, since configure sets the
 * topology, path cache, recorder and sampler they use. addRoutePoint keeps the last point for each
 * target. Using shortest paths from the cache, it reports the slots passed in between, with spread
 * timestamps, before the new point. Listener registration and notification share one lock on the
 * listener list.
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

public class DeepRouteManager extends AbstractRouteManager2 implements RouteManager {

	private ArrayList listeners = new ArrayList();
	/**
	 * Last reported RoutePoint per target id, keyed by the boxed long; addRoutePoint reads and
	 * replaces it.
	 */
	private HashMap lastPoints = new HashMap();
	
	private DiscreteTopology topology = null;
	private ComponentSetup pathCache;
	
	/**
	 * Quantile count passed to buildQuantileTable for each scan.
	 */
	private int sampleCount = 100;
	 
	/**
	 * Handed to both RandomLinkCodec and RandomSlotLinkSampler. It is read only in configure, so
	 * changing it afterwards does not reach those objects.
	 */
	private double searchRadius = 75.0d; 
	
	/**
	 * maxSlotGap and the distance and score weights go into MatchingParams; the time weight and
	 * smoothing go into TopologyModelProvider.
	 */
	private int    maxSlotGap = 150;
	private double scoreWeight = 1.0d;
	private double distanceWeight = 20.0d;
	private double timeWeight = 1.0d;
	private double smoothing  = .5d;
	
	/**
	 * Supplies the random offset for each scan's quantile table.
	 */
	Random random = new Random();
	
	private IdentityRegistry probabilityModel;
	private RouteEventMarker        routeSampler; 
	
	//--- Map / Topology
	private CoordinateSystemManager coordinateSystemManager = null;
	
	//--- Debugging Output
	
	private PrintStreamPool printStreamPool;
	
	private SlotEventRecorder recorder;

	
	public DeepRouteManager(ConfigurableBase config) {
		super();
	}

	@Override
	public void initialize(PositioningComponentProvider provider){
		// Looked up only when not already set, so a manager assigned earlier is kept.
		if(coordinateSystemManager == null)
			coordinateSystemManager = (CoordinateSystemManager)
				provider.getModule("CoordinateSystemManager");
		configure(provider, coordinateSystemManager);
	}
	
	private void configure(PositioningComponentProvider module,
			CoordinateSystemManager coordinateSystemManager) { 
						
		RouteEngineConfig config = RouteEngineConfig.create();
		
		PropagationContext topologyNavigator =
			(PropagationContext)module.getModule("TopologyNavigator");
		topology = (DiscreteTopology)module.getModule("DiscreteTopology");
		probabilityModel = new RandomLinkCodec(topology,searchRadius);
		
		this.coordinateSystemManager = coordinateSystemManager;
		
		pathCache = (ComponentSetup)
			PositioningSystemFactory.getObjectFactoryService()
				.createObject("ShortestPathCache");
		// The path cache is created by name through the object factory and prepared before any
		// module that uses it is built.
		pathCache.setTopologyWithFactor(topology,75.0);
		pathCache.select(100000);
		
		RandomSlotLinkSampler randomSamplerFactory = new RandomSlotLinkSampler(topology, searchRadius);
		RouteSimilarity routePairFactory = new RouteSimilarity(pathCache, 150.0);
		TopologyModelProvider routeModelFactory = new TopologyModelProvider(topology, pathCache, timeWeight, smoothing);
		ProcessorFactory slotInfoFactory = new ProcessorFactory(topologyNavigator);
		
		config.addModule(randomSamplerFactory);
		config.addModule(slotInfoFactory);
		// With a print stream pool, a NoisyTargetLogger writes to it; otherwise a
		// MarkedLookupSelector sized to the topology's slot count is used.
		config.addModule(printStreamPool != null
				?
					new NoisyTargetLogger(topology, printStreamPool)
				:
					new MarkedLookupSelector(topology.getSlotCount(), probabilityModel)
				);
		config.addModule(routePairFactory);
		config.addModule(routeModelFactory);
		
		MatchingParams env = new MatchingParams(topology, slotInfoFactory, distanceWeight, scoreWeight, maxSlotGap);
		
		ServiceFactory routeEvaluatorFactory = new ServiceFactory(env);  
			
		config.addModule(routeEvaluatorFactory);
		
		// A second RouteSimilarity over the same cache and threshold is built here, rather than
		// reusing routePairFactory.
		ProviderBackedFactory manager = new ProviderBackedFactory(randomSamplerFactory, new RouteSimilarity(pathCache, 150.0));
		
		config.addModule(manager); 

		config.setIterationLimit(5000);
		config.setWindowSize(30);
		config.setCacheSize(1000000);
		config.setQueueLimit(500);
		config.setThreshold(0.2);
		config.setDecayRate(0.4);
		config.setWeight(0.4);
		config.setScale(1.0);
		config.setMinDistance(1.0);
		config.setRate(4.0);
		config.setBias(1.0);
		config.setTolerance(0.0);
		config.setPenalty(5.0);
		config.setLimit(0.0);
		config.setDepth(2);
		config.setFactor(0.96);
		config.setRatio(0.3);
		config.setCapacity(10000);
		config.setSize(100000);
		config.setEnabled(true);
		config.setWeightFactor(0.6);
		
		// build produces the recorder only after all modules and settings are in place. Its
		// snapshot is the sampler passed with every recorded event, and the FrozenCallback
		// attached here holds a reference to this manager.
		recorder = config.build();
		routeSampler = recorder.getSnapshot();
		recorder.attach(new FrozenCallback(this));
		
	}
	
	@Override
	public void flush(DeviceState deviceState){
		// The two stderr messages bracket the call; the recorder does the flushing.
		System.err.println("Route manager blocking");
		
		recorder.flush();
		
		System.err.println("Flush!!");
	}
	
	@Override
	public void handleProbabilityDistribution(RouteInputScanData data) {

		// Weights are added only for the scan's marked slots, normalized once all are in, then cut
		// into sampleCount quantiles starting from a random offset.
		WeightedDistribution startProbabilityDistribution = new WeightedDistribution();
		
		Marker relevantSlots = data.getRelevantSlots();
		for (int i = 0; i < relevantSlots.getMarkedCount(); i++){
			int slotId = relevantSlots.getMarked(i);
			startProbabilityDistribution.addWeight(slotId, data.getSlotProbability(slotId));
			
		}
		startProbabilityDistribution.normalizeAll();
		
		startProbabilityDistribution.buildQuantileTable(sampleCount, random.nextDouble());
		
		// The event and then the time mark are recorded, both with the scan's timestamp and the
		// shared sampler.
		recorder.recordEvent(data.getTargetId(), data.getTimestamp(), probabilityModel, startProbabilityDistribution, routeSampler);
		recorder.recordAt(data.getTimestamp(), routeSampler);
		
	}
	

	@Override
	public void register(RouteListener rl) {
		synchronized(listeners){
			listeners.add(rl);
		}
	}

	/**
	 * Listeners are called while the lock is held, so a register or unregister from another thread
	 * waits until every listener has been notified.
	 */
	public void notifyListeners(RoutePoint routePoint, long targetId){
		synchronized(listeners){
			for(Iterator it = listeners.iterator(); it.hasNext();){
				RouteListener l = (RouteListener)it.next();
				l.confirmRoutePoint(routePoint, targetId, RouteListener.USER_REFERENCE_ID_UNSPECIFIED);
			}
		}
	}
	
	/**
	 * Reports the slot's point, first filling the gap since the target's previous point. Example:
	 * previous point at 1000 and new point at 4000, with a path of 4 slots, gives avgDt = 3000/3 =
	 * 1000. The two middle slots are reported at 2000 and 3000, then the new point at 4000.
	 */
	public void addRoutePoint(int slotId, long targetId, long timestamp){
		TaggedMapPoint mapPoint = topology.getSlot(slotId).getMapPoint();
		RoutePoint routePoint = new RoutePoint(timestamp, slotId, mapPoint);

		RoutePoint lastRoutePoint = (RoutePoint)lastPoints.get(targetId);
		// A target's first point has no predecessor and is reported alone.
		if(lastRoutePoint != null){
			int lastSlotId = lastRoutePoint.getSlotId();
			int curSlotId  = routePoint.getSlotId();

			SlotPath path = pathCache.findSlot(lastSlotId, curSlotId, true);
			
			// Report the intermediate slots of the path with evenly spread timestamps
			if(path != null && path.size() > 2){
				Iterator it = path.iterator();
				RoutePoint rp = null;
				long lastTs = lastRoutePoint.getTimestamp();
				
				// The elapsed time is divided over size - 1 segments; paths of 2 or fewer slots
				// have no middle slots.
				double avgDt = (routePoint.getTimestamp() - lastTs) / (double)(path.size() - 1);
				
				int i = 1;
				// The first element is skipped here, and the loop breaks before the last one, so
				// only middle slots are reported inside it.
				it.next();
				while(it.hasNext()){
					Slot s = (Slot)it.next();
					if(! it.hasNext())
						break;
					rp = new RoutePoint(lastTs + (long)(i*avgDt), s.getID(), s.getMapPoint());
					notifyListeners(rp, targetId);
					i++;
				}
				
			}
			
		}
		notifyListeners(routePoint, targetId);
		// Stored after notifying, so the next call measures its path from this point.
		lastPoints.put(targetId, routePoint);
		
	}
	
	@Override
	public void unregister(RouteListener rl) {
		synchronized(listeners){
			listeners.remove(rl);
		}
	}
}
