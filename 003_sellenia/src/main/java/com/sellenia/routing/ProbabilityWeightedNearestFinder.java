/*
 * Maps map points to slots of a discrete topology and searches, for one source and several
 * targets, an order of contexts to visit that keeps the probability-weighted expected path length
 * small. initialize must succeed with a floor-based model service first. It builds the topology
 * graph index, the zone and rail locators and the largest context id, which every workspace
 * depends on. findNearest loads each target's context probabilities into a SlotEstimator and runs
 * the branch-and-bound depth-first search in findOptimalPath. It then walks the resulting
 * SearchNode2 chain and records a route step for each link found by findRouteBetween.
 * sortByDistance groups targets by slot and collects routes from the source slot inside a
 * RouteSearchState. Workspaces are views of the shared index and are reset when released.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.estimate.logic.RealTimePositionHypothesisSelectionLogic;
import com.sellenia.positioning.model.derivative.route.find.FindNearest;
import com.sellenia.positioning.model.derivative.route.find.FindWorkspace;
import com.sellenia.positioning.model.derivative.route.find.SortWorkspace;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProbabilityWeightedNearestFinder implements FindNearest, SlotLocator {

	static Logger logger = Logger.getLogger("com.sellenia.positioning.model.derivative.route.find.imp");
	
	DiscreteTopology topology;
	private TopologyGraphBuilder topologyIndex;
	private LocationResolver railLocator;
	private MeasurementModelFactory zoneLocator;
	private ModelProvider railQuery;
	private EstimateSource zoneQuery;
	/**
	 * This chooses the single hypothesis whose map point starts the first route segment in
	 * findNearest.
	 */
	private PositionHypothesisSelectionLogic selectionLogic = new RealTimePositionHypothesisSelectionLogic();
	private PrintStreamPool debugOutput;
	private DefaultModelServiceInfo modelServiceInfo;
	/**
	 * Every SlotEstimator made by createFindWorkspace is sized with this value.
	 */
	private int maxContextId;
	boolean strictMode;
	
	
	/**
	 * findNearest returns at once while this is false, so a failed or missing initialize turns the
	 * search into a no-op.
	 */
	private boolean initialized; 
	
	CoordinateSystemManager coordinateSystems;
	
	/**
	 * The finder starts uninitialized; initialize must run before findNearest does any work.
	 */
	public ProbabilityWeightedNearestFinder(FinderConfiguration configuration) {
		initialized = false;
	}
	
	@Override
	public void initialize(PositioningComponentProvider modules, ModelService modelService, boolean strict) {
		// Any model service that is not floor-based leaves the finder uninitialized, and later
		// findNearest calls return without touching the workspace.
		if (!(modelService instanceof FloorBasedModelService)){
			initialized = false;
			if (logger.isDebugEnabled()) {
				logger.debug("FindContextPropabilityWeightedNearestUsingTopology initialization failed, no floorbased modelservice available.");
			}
			return;
		}
		
		FloorBasedModelService floorBasedModel = (FloorBasedModelService) modelService;
		
		coordinateSystems = floorBasedModel.getCoordinateSystemManager();
		
		strictMode = strict;
		
		// The modules are fetched by name and cast, so a module of another type fails here with a
		// ClassCastException.
		topology = (DiscreteTopology) modules.getModule("DiscreteTopology");
		DiscreteTopologyLike positioningModel = (DiscreteTopologyLike) modules.getModule("PositioningModel");
		
		
		modelServiceInfo = new DefaultModelServiceInfo(modelService);
		
		// The index is built once. createFindWorkspace and createSortWorkspace take views of it,
		// so they also need a successful initialize.
		topologyIndex = new TopologyGraphBuilder(new DefaultRouteSessionFactory());
		topologyIndex.build(topology);
		
		railLocator = positioningModel.getSettings();
		zoneLocator = positioningModel.getSnapshot();
		
		// These query objects are reused by every findSlot call, which reads their quality right
		// after each lookup.
		railQuery = railLocator.getContext();
		zoneQuery = zoneLocator.getParameters();
		
		// maxContextId ends as the largest context id cast to int; every SlotEstimator is
		// created with it.
		for (int i = 0; i < modelServiceInfo.getContextCount(); i++) {
			// The field is not reset first, so the result is never below 0 or below the value left
			// by an earlier initialize.
			maxContextId = Math.max((int) modelServiceInfo.getNthContextId(i), maxContextId);
		}
		
		initialized = true;
		if (logger.isDebugEnabled()) {
			logger.debug("FindContextPropabilityWeightedNearestUsingTopology initialization successful");
		}
	}

	@Override
	public void setDebug(PrintStreamPool debugOutput) {
		this.debugOutput = debugOutput;
	}
	
	@Override
	public void findNearest(long sourceId, List ids, FindWorkspace workspace) {
		if(!initialized){
			if (logger.isDebugEnabled()) {
				logger.debug("FindContextPropabilityWeightedNearestUsingTopology not initialized");
			}
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("FindContextPropabilityWeightedNearestUsingTopology.findNearest start");
		}
		
		// The workspace must be one made by createFindWorkspace; any other type fails this cast.
		SlotEstimator ws = (SlotEstimator) workspace;
		
		if (logger.isDebugEnabled()) {
			logger.debug("loading context probabilities");
		}
		//the search only runs if at least one target has context probabilities
		boolean domap = false;
		for (Iterator it = ids.iterator();it.hasNext();) {
			Long id = (Long) it.next();
			// The source's own id is skipped so it never counts as a target.
			if(id.longValue() == sourceId){
				continue;
			}
			if(loadContextProbabilities(id,ws)){
				domap = true;
			}
		}
		if(!domap){
			if (logger.isDebugEnabled()) {
				logger.debug("FindContextPropabilityWeightedNearestUsingTopology no context propabilities");
			}
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Initializing search state");
		}
		// The returned state carries the path marker and depth index. findOptimalPath changes both
		// during recursion and restores them on return.
		MarkedSlotState state = ws.buildResult();
				
		
		PrintStream snapshot = null;
		// With a debug pool set, a stream named by the current time receives a trace of the whole
		// search.
		if(debugOutput != null){
			snapshot = debugOutput.getOutput("search_pruned_"+System.currentTimeMillis());
			snapshot.println("FindNearest: sourceId:"+sourceId+" targetTagIds:"+Arrays.toString(ids.toArray()));
			snapshot.println("UserVisited contexts:"+ws.nodeMarks.toString());
			snapshot.println("UserAvoid contexts:"+ws.targetMarks.toString());
			
		}
			
		
		
		// The pending hypotheses become slot steps that weight the distances at the first search
		// level.
		List estimates = ws.getPendingNodes();
		List steps = toSlotProbabilities(estimates);
		
		
		if (logger.isDebugEnabled()) {
			logger.debug("finding optimal path...");
		}
		// A NaN bound means no length limit at the start, and the parent weight is 1.0. firstStep
		// is passed down unchanged, so it stays true at every depth and the abort rules apply
		// throughout.
		SearchNode2 optimalPath =findOptimalPath(state, ws, steps, Double.NaN, 1.0,snapshot,true);
		if (logger.isDebugEnabled()) {
			logger.debug("finding optimal path done.");
		}
		
		// A null result, from an empty or missing pending list, skips result collection entirely.
		PositionHypothesis hypothesis = selectHypothesis(ws.getPendingNodes());
		
		SearchNode2 previousSearchNode = null;
		if(optimalPath != null && hypothesis != null){
			if (logger.isDebugEnabled()) {
				logger.debug("optimal path was found, collecting result...");
			}
			
			// The loop follows parent links from the first chosen context to the last. In each
			// node, x is the expected remaining length and y the accumulated probability.
			for (SearchNode2 searchNode = optimalPath; searchNode != null; searchNode = searchNode.parent) {
				
				double directContextProbability = searchNode.y;
				
				// Unlike the search, which used the path marker, this likelihood is computed
				// against the workspace's nodeMarks.
				double allContextsLikelihood = combinedContextProbability(Long.valueOf(searchNode.time).intValue(), 
						ws.stepsByKey, ws.nodeMarks);
				
				double propability = searchNode.x;
				
				double routeLength = 0;
				
				List path = null;
				
				MapPoint pointA = null;
				MapPoint pointB = null;
				
				// The first segment starts at the selected hypothesis's point; each later one
				// starts at the previous node's context point.
				if (previousSearchNode != null) {
					pointA = ws.getPoint(previousSearchNode.time);
				}else{
					pointA = hypothesis.getMapPoint();
				}
				pointB = ws.getPoint(searchNode.time);
				
				// A node with no route adds no path step but still becomes the start of the next
				// segment.
				boolean routeExists = findRouteBetween(pointA,pointB,workspace);
				if(routeExists){
					path = workspace.getRoute();
					routeLength = workspace.getRouteLenght();
					
					 ((SlotEstimator) workspace).addPathStep(
							searchNode.time,
							propability,
							directContextProbability,
							allContextsLikelihood,
							routeLength,
							path);
				}
				if(snapshot != null){
					snapshot.println( modelServiceInfo.getContextName(searchNode.time)+
							" exp:"+searchNode.x+
							" pathProp:"+searchNode.y+
							" contextProbability:"+allContextsLikelihood);

				}
				
				previousSearchNode = searchNode;
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("FindContextPropabilityWeightedNearestUsingTopology.findNearest done.");
		}
	}

	
	/**
	 * Only hypotheses with a context of 0 or more are normalized and passed to updatePoint. For
	 * example, 0.2 on context 3, 0.6 on context 5 and 0.2 outside any context give a sum of 0.8
	 * and weights 0.25 and 0.75.
	 */
	private boolean loadContextProbabilities(Long userId, SlotEstimator workspace) {
		List estimates = workspace.getStepsFor(userId);
		if(estimates == null || estimates.isEmpty()){
			if (logger.isDebugEnabled()) {
				logger.debug("Could not get target position, skipping");
			}
			return false;
		}
		
		double probabilitySum = 0;
		for (Iterator it = estimates.iterator(); it.hasNext();) {
			PositionHypothesis hypothesis = (PositionHypothesis) it.next();
			if(hypothesis.getContext() < 0){
				continue;
			}
			probabilitySum += hypothesis.getProbability();
		}
		// A zero sum, for example when every hypothesis lies outside all contexts, leaves the
		// workspace unchanged for this target.
		if(probabilitySum <= 0){
			return false;
		}
		for (Iterator it = estimates.iterator(); it.hasNext();) {
			PositionHypothesis hypothesis = (PositionHypothesis) it.next();
			if(hypothesis.getContext() < 0){
				continue;
			}
			double weight = hypothesis.getProbability()/probabilitySum;
			workspace.updatePoint(Long.valueOf(hypothesis.getContext()).intValue(),weight,hypothesis.getMapPoint());
		}
		//we might end up in a situation where we are outside of all contexts
		//if the sum is zero this target does not take part in the route search
		return probabilitySum > 0;
	}

	/**
	 * Each hypothesis point that resolves to a slot gives a step with the slot id and the
	 * unnormalized probability; a point in no slot gives none.
	 */
	private List toSlotProbabilities(List estimates) {
		
		List steps = new ArrayList();
		for (Iterator it = estimates.iterator(); it.hasNext();) {
			PositionHypothesis hypothesis = (PositionHypothesis) it.next();
			Slot slot = findSlot(hypothesis.getMapPoint());
			if (slot == null) {
				continue;
			}
			steps.add(new PropagationCandidate(this, slot.getID(), hypothesis.getProbability()));
		}
		return steps;
	}
	
	/**
	 * Exhaustive depth first search of the optimal path
	 * @param state
	 * @param input
	 * @param steps
	 * @param maxLength
	 * @param parentWeight
	 * @param snapshot
	 * @param firstStep
	 * @return found optimal postfix
	 */
	private SearchNode2 findOptimalPath(MarkedSlotState state, 
			SlotEstimator input, 
			List steps,
			double maxLength,
			double parentWeight,
			PrintStream snapshot, 
			boolean firstStep) {
		
		// This aborts only when a finite bound has gone negative. The sentinel returned lets the
		// caller skip the branch, which differs from null, meaning a leaf with no candidates.
		if (firstStep && !Double.isNaN(maxLength) && maxLength < 0.0D) {
			
			if(snapshot != null){
				snapshot.println("findOptimalPath: step:"+state.index+" ABORTED1 done. maxAllowedPathLenght:"+maxLength);
			}
			return abortPath;
		}

		SearchNode2 bestCombinedLength = null;
		if(snapshot != null){
			snapshot.println("findOptimalPath: step:"+state.index+" maxAllowedPathLenght:"+maxLength+" visited:"+state.marker.toString());
		}
		
		// collect list of possible next expansions 
		ArrayList candidates = new ArrayList();
		
		// The candidates are contexts marked as visited in the input that are neither
		// target-marked nor already on the current path.
		for (int i = 0; i < input.visitedMarks.getMarkedCount(); i++) {
			int nextPathEndIndex = input.visitedMarks.getMarked(i);
			if (input.targetMarks.hasMark(nextPathEndIndex) || state.marker.hasMark(nextPathEndIndex)) {
				continue;
			}
			
			// probability weighted distance to the context
			
			RunningAverages avg = (RunningAverages) input.pointAccumulators.get((long) nextPathEndIndex);
			double weightedDistance = 0;
			for (Iterator it = steps.iterator(); it.hasNext();) {
				PropagationCandidate step = (PropagationCandidate) it.next();
				// One unreachable step drops the whole candidate. Otherwise the steps are summed
				// by weight, so weights 0.5 and 0.5 with lengths 10 and 30 give 20.
				double len = pathLength(step.index, avg.sampleCount, input);
				// special care to distances to unaccessible nodes:
				if (Double.isNaN(len)) {
					weightedDistance = Double.NaN;
					break;
				}
				// weight by the step probability
				weightedDistance += step.weight * len;
			}
			if(!Double.isNaN(weightedDistance)){
				// The probability is computed against the contexts on the current path, so deeper
				// levels renormalize over fewer hypotheses.
				double combinedPropability = combinedContextProbability(nextPathEndIndex,input.stepsByKey,state.marker);
				candidates.add(new ScoredCandidate(this, weightedDistance, combinedPropability,nextPathEndIndex,avg.sampleCount));
				if(snapshot != null){
					snapshot.println("candidate: context:"+modelServiceInfo.getContextName(nextPathEndIndex)+"("+nextPathEndIndex+") contextProp:"+combinedPropability);
				}
			}			
		}
		
		if (candidates.isEmpty()) {
			if(snapshot != null){
				snapshot.println("findOptimalPath: step:"+state.index+" done. no candidates");
			}
			return null;
		}

		// Candidates are sorted by ScoredCandidate's natural order. Because the loop below stops
		// at the first pruned candidate, this order decides which candidates are ever tried.
		Collections.sort(candidates);
		
		for (Iterator it = candidates.iterator(); it.hasNext();) {
			ScoredCandidate step = (ScoredCandidate) it.next();
			
			// calculate the most optimistic combined case
			double maybeBestLength = step.weight * step.penalty + stepCostEstimate(state);
			
			if(snapshot != null){
				snapshot.println("candidate: context:"+modelServiceInfo.getContextName(step.startIndex)+"("+step.startIndex+") candidateMinPathLenght:"+maybeBestLength);
			}
			
			// cut off (pruning)
			if (bestCombinedLength != null && bestCombinedLength.x < maybeBestLength) {
				if(snapshot != null){
					snapshot.println("bestSoFar better than this branch, break");
				}
				break;
			}
							
			//the probability weight of all steps up to this one is already subtracted
			double residualProbability = (1 - step.penalty) * parentWeight; 
			
			// recursively proceed to find the shortest subtree
			SearchNode2 bestTail = null;
			if (residualProbability > 1e-6) {
				
				// The mark and depth are set only for the recursive call and undone right after,
				// so every sibling candidate sees the same state. Without the undo, marks would
				// leak into later branches.
				state.marker.setMark(step.startIndex);
				state.index++;
				
				// At the next level, distance is measured from this candidate's end slot alone,
				// with full weight.
				List tailWeights = Collections.singletonList(new PropagationCandidate(this, step.endIndex, 1));
				
				
				// The remaining budget is scaled up by the residual fraction: a bound of 100, a
				// cost of 40 and a penalty of 0.4 give (100 − 40) / 0.6 = 100. A NaN bound stays
				// NaN.
				bestTail = findOptimalPath(state,input,tailWeights,Double.isNaN(maxLength) ? maxLength : (maxLength - maybeBestLength) / 
						(1 - step.penalty), residualProbability,snapshot,firstStep);
				
				state.index--;
				state.marker.clearMark(step.startIndex);
			}
			SearchNode2 failup = null;
			// The sentinel is recognised by identity.
			if( bestTail == abortPath){
				if(snapshot != null){
					snapshot.println("subPath ABORTED: step:"+state.index);
				}
				//the sub branch was aborted
				continue;
			}else if (bestTail != null) {
				// Here x = own cost + (1 − p) × tail length and y = p + (1 − p) × tail
				// probability. A cost of 40, p = 0.4, a tail length of 50 and a tail probability
				// of 0.5 give x = 70 and y = 0.7.
				double combinedLength = maybeBestLength + (1 - step.penalty) * bestTail.x;
				failup = new SearchNode2(step.startIndex, combinedLength, step.penalty + (1
								- step.penalty) * bestTail.y, bestTail);
			} else {
				// the new startIndex is my tail
				failup = new SearchNode2(step.startIndex, maybeBestLength, step.penalty,null);
			}
			// The smallest expected length wins, and the bound tightens to it so that later
			// siblings recurse with a smaller budget.
			if (bestCombinedLength == null || bestCombinedLength.x > failup.x) {
				bestCombinedLength = failup;
				// limit is updated dynamically
				if (Double.isNaN(maxLength) || bestCombinedLength.x < maxLength) {
					maxLength = bestCombinedLength.x;
				}
				if(snapshot != null){
					snapshot.println("bestSoFar now context:"+modelServiceInfo.getContextName(bestCombinedLength.time)+"("+bestCombinedLength.time+") expectedPathLenght:"
							+bestCombinedLength.x+" propability:"+bestCombinedLength.y+" maxAllowedPathLenght:"+maxLength);
				}
			}
		}
		// Because firstStep stays true, a level that had candidates but kept none reports an abort
		// instead of null.
		if(bestCombinedLength == null && firstStep){
			if(snapshot != null){
				snapshot.println("findOptimalPath: step:"+state.index+" ABORTED done.");
			}
			return abortPath;
		}
		if(snapshot != null){
			snapshot.println("findOptimalPath: step:"+state.index+" done.");
		}

		return bestCombinedLength;
	}

	/**
	 * The cost grows linearly with depth: 0 at the root and 105 at depth 3.
	 */
	private double stepCostEstimate(MarkedSlotState state) {
		//fixed cost per search depth
		return state.index * 35.0;
	}
	
	/**
	 * For each user, hypotheses in busy contexts are dropped, the rest are renormalized, and the
	 * users are combined as 1 − Π(1 − pᵢ). Two users each with 0.5 on the context give 0.75. A
	 * context that no user holds gives 0.
	 */
	private double combinedContextProbability(int nextPathEndIndex,Map alternatives, Marker busy) {
		
		double negativeProp = 1.0D;
		for (Iterator it = alternatives.keySet().iterator(); it.hasNext();) {
			Long userId = (Long) it.next();
			
			List estimates = (List) alternatives.get(userId);
			
			List freeContexts = new ArrayList();
			for (Iterator ity = estimates.iterator(); ity.hasNext();) {
				PositionHypothesis hypothesis = (PositionHypothesis) ity.next();
				
				//hypotheses outside of any context are always kept
				if (hypothesis.getContext() >= 0) {
					// Only contexts of 0 or more can be busy; hypotheses outside any context
					// always stay in the renormalization.
					if(busy.hasMark(Long.valueOf(hypothesis.getContext()).intValue())){
						//skip contexts that are already marked
						continue;
					}
				}
				freeContexts.add(hypothesis);
			}
			
			//renormalize over the remaining hypotheses
			double probabilityFreeContexts = 0;
			for (Iterator ity = freeContexts.iterator(); ity.hasNext();) {
				PositionHypothesis hypothesis = (PositionHypothesis) ity.next();
				probabilityFreeContexts += hypothesis.getProbability();
			}
			
			for (Iterator ity = freeContexts.iterator(); ity.hasNext();) {
				PositionHypothesis hypothesis = (PositionHypothesis) ity.next();
				
				if (Long.valueOf(nextPathEndIndex).longValue() == hypothesis.getContext()) {
					negativeProp *= 1.0D - hypothesis.getProbability()/probabilityFreeContexts;
				} 
			}
		}
		return 1.0D - negativeProp;
	}

	/**
	 * This sentinel marks an aborted branch and is compared by identity, so it must stay a single
	 * shared instance.
	 */
	final SearchNode2 abortPath = new SearchNode2();
	
	private PositionHypothesis selectHypothesis(List estimates) {
		if(estimates != null && estimates.size() > 0){
			PositionHypothesis[] hypotheses = (PositionHypothesis[]) estimates.toArray(new PositionHypothesis[0]);
			// The selection uses the time of the first estimate as the reference time for the
			// whole array.
			return selectionLogic.selectHypothesis(hypotheses, ((PositionHypothesis) estimates.get(0)).getTime());	
		}else{
			return null;
		}
	}
	
	@Override
	public boolean findRouteBetween(MapPoint source, MapPoint target, FindWorkspace workspace) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Find route between "+source+" and "+target);
		}
		
		SlotEstimator ws = (SlotEstimator) workspace;
		//reset the state of the workspace.
		ws.setRoute(null,Double.NaN);
		
		Slot sourceSlot = findSlot(source);
		Slot targetSlot = findSlot(target);
		
		if (sourceSlot == null || targetSlot == null) {
			return false;
		}
		
		// Routes are only built for pairs the graph accepts. The collector then fills the list
		// from the graph, and getThreshold supplies the route length.
		if (!((SlotEstimator) workspace).graph.isValidPair(sourceSlot.getID(), targetSlot.getID())) {
			return false;
		}
		
		List route = new ArrayList();
		((SlotEstimator) workspace).graph.add(new RoutePointCollector(this, route));
		
		if(!route.isEmpty()){
			((SlotEstimator) workspace).setRoute(route,((SlotEstimator) workspace).graph.getThreshold());
			return true;
		}else{
			// An accepted pair that yields no route points is logged as a warning and treated as
			// having no route.
			logger.warn("Could not create route between "+source+" and "+target+" pathLenght:"+((SlotEstimator) workspace).graph.getThreshold());
			return false;
		}
	}

	
	@Override
	public boolean sortByDistance(SortWorkspace workspace) {
		RouteSearchState state = (RouteSearchState) workspace;
		
		if (logger.isDebugEnabled()) {
			logger.debug("sortByDistance "+state.toString());
		}
		
		
		// organize targets by discrete topology
		
		Map slotTargets = new HashMap();
		
		Slot sourceSlot = findSlot(state.source);
		if (logger.isDebugEnabled()) {
			logger.debug("Source slot:"+(sourceSlot != null ? sourceSlot.getID() : "NA"));
		}
		
		for (Iterator it = state.targets.keySet().iterator(); it.hasNext();) {
			Long tagId = (Long) it.next();
			Slot target = findSlot((MapPoint) state.targets.get(tagId));
			if(target == null){
				continue;
			}
			List tags = (List) slotTargets.get(target.getID());
			if(tags == null){
				tags = new ArrayList();
				slotTargets.put(target.getID(),tags);
			}
			tags.add(tagId);
			
			if (logger.isDebugEnabled()) {
				logger.debug("Target slot:"+(target != null ? target.getID() : "NA")+" targets in slot:"+Arrays.toString(tags.toArray(new Long[tags.size()])));
			}
			
			
		}
		
		// A source without a slot, or no target in any slot, gives false without touching the
		// search state.
		if(sourceSlot == null || slotTargets.isEmpty()){
			if (logger.isDebugEnabled()) {
				logger.debug("No input data, exiting...");
			}
			return false;
		}
		
		
		// A finite maxDistance limits the collection; NaN clears any earlier limit.
		if (!Double.isNaN(state.maxDistance)) {
			state.context.setThreshold(state.maxDistance);
		} else {
			state.context.clear();
		}
		
		// The state is reset before collecting so results from an earlier sort do not mix in.
		state.reset(false);
		state.context.collect(sourceSlot.getID(), slotTargets.keySet(), new ContextRouteFilter(this, slotTargets, state), state.includedFloors);
		
		
		if (logger.isDebugEnabled()) {
			logger.debug(state.describeResults());
		}
		return state.isTargetsFound();
	}

	private double pathLength(int startIndex, int endIndex, SlotEstimator workspace) {
		// For a pair the graph accepts, its current threshold is taken as the length; otherwise
		// the length is NaN, meaning unreachable.
		if (!workspace.graph.isValidPair(startIndex, endIndex)) {
			return Double.NaN;
		}
		return workspace.graph.getThreshold();
	}

	
	@Override
	public Slot findSlot(MapPoint source) {
				
		// Each lookup that returns null gets a score of NaN, so the comparison below can only pick
		// a locator that found something.
		ZoneLocation result1 = zoneLocator.createModel(source, zoneQuery);
		double zoneMatchScore = zoneQuery.getQuality();
		if(result1 == null){
			zoneMatchScore = Double.NaN;
		}
		
		RailLocation2 result2 = railLocator.resolve(source, railQuery);
		double railMatchScore = railQuery.getQuality();
		if(result2 == null){
			railMatchScore = Double.NaN;
		}
		
		if(result1 != null){
			// A lower score wins and the zone wins ties: a zone score of 0.3 against a rail score
			// of 0.5 picks the zone. If the chosen zone has no slot, the result is null and the
			// rail is not tried.
			if (zoneMatchScore <= railMatchScore  || Double.isNaN(railMatchScore) ) {
				int slot = this.topology.getZoneSlotID(result1);
				if (slot >= 0) {
					return this.topology.getSlot(slot);
				}
				return null;
			}
			
		}
		
		if(result2 != null){
			
			int slot = this.topology.getRailSlotID(result2);
			if (slot >= 0) {
				return this.topology.getSlot(slot);
			}
			return null;
		}
		return null;
	}

	@Override
	public FindWorkspace createFindWorkspace() {
		// topologyIndex is set only by a successful initialize, which must come first.
		return new SlotEstimator(topologyIndex.createView(),maxContextId,this);
	}

	@Override
	public SortWorkspace createSortWorkspace() {
		return new RouteSearchState(topologyIndex.createView());
	}

	@Override
	public void releaseWorkspace(FindWorkspace workspace) {
		// Other workspace types are ignored; a released SlotEstimator is fully reset for
		// reuse.
		if(workspace != null && workspace instanceof  SlotEstimator){
			((SlotEstimator)workspace).resetFull();
		}
	}

	@Override
	public void releaseWorkspace(SortWorkspace workspace) {
		if(workspace != null && workspace instanceof  RouteSearchState){
			((RouteSearchState)workspace).clearState();
		}
	}

	@Override
	public MapPoint getFloorPoint(MapPoint point, double distance) {
		// The coordinate system manager comes from initialize, so this also needs a floor-based
		// model service.
		FloorPoint pointOnFloor = coordinateSystems.getFloorPoint(point, distance);
		
		return new MapPoint(pointOnFloor.getFloorId(), pointOnFloor.getX(), pointOnFloor.getY());
		
	}
	@Override
	public MapPoint getFloorPoint(long floorId, double x, double y, double distance) {
		FloorPoint pointOnFloor = coordinateSystems.getFloorPoint(floorId, x, y, distance);
		return new MapPoint(pointOnFloor.getFloorId(), pointOnFloor.getX(), pointOnFloor.getY());
	}

}
