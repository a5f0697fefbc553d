/*
 * Builds a TopologyImpl from a ModelService. ModelDataBuilder yields five HashMaps, which feed a
 * MapPointLocator, a RailLocationResolver and the topology's constructor. Settings are copied from
 * GlobalSettings into fields when the builder is created. getParameterSet reports five of those
 * fields as strings.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.ModelService;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ContinuousTopologyBuilder implements TopologyModelModule {
    /**
     * These values are read from GlobalSettings once per instance, so later changes to
     * GlobalSettings are not seen by an existing builder.
     */
    private boolean bruteForceSearch = GlobalSettings.debugOutput;
    private int heuristicSearchDepth = GlobalSettings.smoothingOrder;
    private double minAcceptanceDistance = GlobalSettings.defaultWeight;
    private double fullBeliefDistance = GlobalSettings.spreadFactor;
    
    public static Logger logger = Logger.getLogger("com.sellenia.positioning.builder");
    boolean skipDiscrete = GlobalSettings.verbose;
    boolean useDiscrete = GlobalSettings.traceEnabled;
    boolean useHeuristic = GlobalSettings.skipCuts;
    boolean useCache = GlobalSettings.useCache;
    boolean useBounds = GlobalSettings.strictMode;    
    private float beliefThreshold = GlobalSettings.minStep;

    @Override
    public DiscreteTopologyLike createTopology(ModelService model) {
        // The same model object is passed as both arguments of build.
        ModelData data = new ModelDataBuilder().build(model, model);
        HashMap slotMap = data.getPointMap();
        HashMap linkMap = data.getRateMap();
        HashMap zoneMap = data.getCountMap();
        HashMap railMap = data.getTimeMap();
        HashMap nodeMap = data.getLinkMap();
		data.getSlotMap();
  		LocationIndex index = data.getOwner();        
		MapPointLocator grid = new MapPointLocator();
		RailLocationResolver heatmap = new RailLocationResolver();
		// The grid indexes slotMap against zoneMap; the resolver loads slotMap with linkMap and
		// then receives nodeMap as node ids.
		grid.indexLocations(slotMap, zoneMap);		
  	    heatmap.load(slotMap, linkMap);
		heatmap.setNodeIds(nodeMap);
		// The constructor receives the maps' value collections, whose order follows HashMap
		// iteration, not insertion order.
		TopologyImpl topology= new TopologyImpl(slotMap.values(), linkMap.values(), zoneMap.values(), railMap.values());
		topology.setOwner(index);
		topology.setHeatmap(heatmap);
		topology.setGrid(grid);	
    	return topology;
    }

    public String getModuleName() {
        return "ContinuousTopologyBuilder";
    }
    
    public String getModuleVersion() {
        return "FastPositioningModelBuilder v1.0";
    }
    
    public Map getParameterSet() {
        Map parameters = new HashMap();
        
        // The reported keys differ from the field names, for example alwaysBruteForceSearch for
        // bruteForceSearch, so readers of this map must use the key strings.
        parameters.put("alwaysBruteForceSearch", "" + (bruteForceSearch ? "true" : "false"));
        parameters.put("heuristicSearchDepth", "" + heuristicSearchDepth );
		parameters.put("beliefThreshold", ""+ beliefThreshold);        
        parameters.put("minAcceptanceDistance", "" + minAcceptanceDistance);
        parameters.put("fullBeliefDistance", "" + fullBeliefDistance);
        
        return parameters; 
    }    
}
