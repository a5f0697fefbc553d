/*
 * Mutable working state for one link point: five maps created empty by the constructor, two path
 * lists, and a topology point. buildSnapshot packages the link point id, link index, topology
 * point and both path lists into a SurveyResult and keeps it. getSnapshot returns that kept
 * result, or null until buildSnapshot has been called.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.LinkPoint;

import java.util.HashMap;
import java.util.LinkedList;

public class LinkPointState
{
	
	private int linkIndex;
	public LinkPoint linkPoint;
	
	public HashMap slotsByLinkId;
	public HashMap linkIdsByRoute;
	public HashMap pathsByTarget;
	public HashMap distances;
	public HashMap weights;
	
	public LinkedList pathSlots = new LinkedList();
	public LinkedList pathLinks = new LinkedList();
	
	public TaggedMapPoint topologyPoint;
	
	private SurveyResult snapshot;
	
	public LinkPointState(LinkPoint linkPoint, int linkIndex) {
		this.linkPoint = linkPoint;
		this.linkIndex = linkIndex;
		this.linkIdsByRoute = new HashMap();
		this.distances = new HashMap();
		this.pathsByTarget = new HashMap();
		this.weights = new HashMap();
		this.slotsByLinkId = new HashMap();
	}
	
	public LinkPoint getLinkPoint() {
		return this.linkPoint;
	}
	
	public SurveyResult buildSnapshot() {
		this.snapshot = new SurveyResult(
				this.linkPoint.getId(), 
				this.linkIndex, 
				this.topologyPoint, 
				this.pathSlots,
				this.pathLinks
				);
		
		return this.snapshot;
	}
	
	public CountSource getSnapshot() {
		return this.snapshot;
	}
	
}
