/*
 * Represents one candidate wall: the edge geometry it covers, the layered source edges it came
 * from, and optionally the fragment group it was built from. The group constructor derives both
 * edge sets from the group's fragments, while the public set-based constructor takes them
 * ready-made with no group. An alignment step later records one chosen edge through selectEdge.
 * matches tests layer visibility through an EdgeLayerManager.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class WallFragment {
	// this can include several polylines 
	Set<Edge2D> edges;
	private boolean selectionDone=false;
	
	// group which formed the wall. The group can have several polylines
	private  final Optional<FragmentGroup<GraphEdge3>> sourceGroup;
	private Edge2D selectedEdge=null;
	
	/**
	 * The edges on which a wall was created.
	 */
	private final Set<LayeredEdge2D> sourceEdges;
	
	
	public WallFragment(
			FragmentGroup<GraphEdge3> sourceGroup) {
     this(collectEdges(sourceGroup),collectSourceEdges(sourceGroup),Optional.of(sourceGroup));
	}

	/**
	 * Returns true as soon as any source edge's layer is visible; an empty sourceEdges set gives
	 * false.
	 */
	public boolean matches( EdgeLayerManager layermanager ) {
		for ( LayeredEdge2D edge: sourceEdges ) {
			if ( layermanager.getLayer( edge.getLayer() ).isVisible() ) {
				return true;
			}
		} 
		return false;
	}
	
	public WallFragment(Set<Edge2D> edges, Set<LayeredEdge2D> srcEdges) {
		this( edges,srcEdges,Optional.empty() );
	}

	private WallFragment(Set<Edge2D> edges, Set<LayeredEdge2D> srcEdges,Optional<FragmentGroup<GraphEdge3>> srcGroup) {
		super();
		// Both sets are copied, and sourceEdges is also wrapped unmodifiable, so later changes to
		// the caller's sets do not reach this object.
		this.edges = new HashSet<>(edges);
		this.sourceGroup = srcGroup;
		this.sourceEdges = Collections.unmodifiableSet(new HashSet<>(srcEdges));
	}
	
	
	public Optional<FragmentGroup<GraphEdge3>> getSourceGroup() {
		return this.sourceGroup;
	}
	
	private static Set<LayeredEdge2D> collectSourceEdges(FragmentGroup<GraphEdge3> group) {
		Set<LayeredEdge2D> allEdges = new HashSet<LayeredEdge2D>();
		for (EdgeFragment fr : group.getFragments()) {
			// Every fragment edge must be a GraphEdge3, otherwise the cast throws
			// ClassCastException; the layered edges of all fragments are merged into one set.
			GraphEdge3 ge = (GraphEdge3) fr.getEdge();
			allEdges.addAll(ge.getLayers());
		}
		return allEdges;
	} 

	public Set<LayeredEdge2D> getSourceEdges() {
		return this.sourceEdges;
	}
	
	private static Set<Edge2D> collectEdges(FragmentGroup<GraphEdge3> group) {
		Set<Edge2D> allEdges = new HashSet<Edge2D>();
		for (EdgeFragment fr : group.getFragments()) {
			allEdges.add(fr.getEdge());
		}
		return allEdges;
	} 

	public Set<Edge2D> getEdges() {
		return this.edges;
	}
	
	public Edge2D getSelectedEdge() {
		return this.selectedEdge;
	}

	public void selectEdge(EdgeFragment<GraphEdge3> fr) {
		// Stores a new Edge2D built from the fragment's start and end points, replacing any
		// earlier selection.
		this.selectedEdge = new Edge2D(fr.getStartPoint(), fr.getEndPoint());
		if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
			WallDetectorLogger.getDebugLogger().trace(
					"update selected:"+this.selectedEdge);
		}
	}

	@Override
	public String toString() {
		return "WallFragment@"+Integer.toHexString(this.hashCode())+"edgeGroup:"+
				(this.sourceGroup.isPresent()?this.sourceGroup.get().getMergedEdge():"NA")+
				" sourceEdges:"+Arrays.toString(sourceEdges.toArray());
	}
}
