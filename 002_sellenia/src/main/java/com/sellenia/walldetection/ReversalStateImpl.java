package com.sellenia.walldetection;

import java.util.HashSet;
import java.util.Set;

/**
 * Mutable set of edges kept by EdgeReverser. Cleared at the start of each solve.
 */
public class ReversalStateImpl implements ReversalState 
{
	private Set<GraphEdge2> halfEdges = new HashSet<GraphEdge2>();
	
	public void clear(){
		this.halfEdges.clear();
	}
	
	/**
	 * Returns the live set, not a copy.
	 */
	@Override
	public Set<GraphEdge2> getHalfEdges() 
	{
		return this.halfEdges;
	}
	
	public void addHalfEdge(GraphEdge2 e){
		this.halfEdges.add(e);
	}

}
