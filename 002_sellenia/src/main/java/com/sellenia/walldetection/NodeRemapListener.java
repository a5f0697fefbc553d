/*
 * Whenever a component graph is reported, asks the shared node store to make room for one entry
 * per node of that graph.
 */
package com.sellenia.walldetection;

/** 
 * Remaps the node array when graph remapped.  
 */
class NodeRemapListener implements ClusterListener {
	final ArrayIndexedStore nodeIds;
	final WeightedMeshBuilder owner;

	NodeRemapListener(WeightedMeshBuilder owner, ArrayIndexedStore nodes) {
		this.owner = owner;
		this.nodeIds = nodes;
	}

	public void onComponent(ComponentGraph g) {
		nodeIds.ensureCapacity(g.getNodeCount());
	}
}
