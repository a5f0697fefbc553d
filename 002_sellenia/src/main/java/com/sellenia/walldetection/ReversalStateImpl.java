/*
 * Hash-set state that the edge reverser clears and fills. getHalfEdges returns the live set, so
 * callers see the changes made by later solves.
 */
package com.sellenia.walldetection;

import java.util.HashSet;
import java.util.Set;

public class ReversalStateImpl implements ReversalState 
{
	private Set<ComponentGraphEdge> halfEdges = new HashSet<ComponentGraphEdge>();
	
	public void clear(){
		this.halfEdges.clear();
	}
	
	@Override
	public Set<ComponentGraphEdge> getHalfEdges() 
	{
		return this.halfEdges;
	}
	
	public void addHalfEdge(ComponentGraphEdge e){
		this.halfEdges.add(e);
	}

}
