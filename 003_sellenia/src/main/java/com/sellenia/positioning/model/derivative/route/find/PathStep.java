/*
 * Holds one step of an optimal path: a context id, its penalty value, probability, context
 * probability, route length and an optional list of route points. Every field is final and set
 * once by the constructor, and the route list is kept as the reference passed in, which may be
 * null.
 */
package com.sellenia.positioning.model.derivative.route.find;

import com.sellenia.modelservice.MapPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One step of an optimal path, with its probabilities, route length and optional route points.
 */
public class PathStep {
		
	private final long contextId;
	private final double penaltyValue;
	private final double probability;
	private final double contextProbability;
	private final double routeLenghtM;
	private final List route;

	public PathStep(long contextId, double penaltyValue, double probability, double contextProbability, double routeLenghtM, List route) {
		this.contextId = contextId;			
		this.penaltyValue = penaltyValue;
		this.probability =  probability; 
		this.contextProbability =  contextProbability; 
		this.routeLenghtM =  routeLenghtM;
		this.route = route;
	}
	
	@Override
	public String toString() {
		// With a route, its points are listed through an array of MapPoint, so every element must
		// be a MapPoint or toArray throws ArrayStoreException; without a route the text ends with
		// routeSteps=0.
		if (this.route!=null) {
			return "[id:" + this.contextId + ":exp:" + this.penaltyValue + ":rl:" + this.routeLenghtM + ":prob:"
				+ this.probability + ":contextProb:" + this.contextProbability
				+ Arrays.toString(this.route.toArray(new MapPoint[this.route.size()])) + "]";
		} else {
			return "[id:" + this.contextId + ":exp:" + this.penaltyValue + ":rl:" + this.routeLenghtM + ":prob:"
				+ this.probability  + ":contextProb:" + this.contextProbability + " routeSteps=0]";
		}
	}
	
	public long getContextId() {
		return contextId;
	}

	
	public double getPenaltyValue() {
		return penaltyValue;
	}
	
	public double getProbability() {
		return probability;
	}

	public double getContextProbability() {
		return contextProbability;
	}

	public double getRouteLenghtM() {
		return routeLenghtM;
	}

	public List getRoute() {
		// Callers get a read-only view of the list, or the shared empty list when the route is
		// null, so they never receive null.
		if (route != null) {
			return Collections.unmodifiableList(route);
		} else {
			return Collections.EMPTY_LIST;
		}
	}
	
}
