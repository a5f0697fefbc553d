/*
 * Graph edge joining two radios, which it keeps as an ordered first/second pair. Edges are ordered
 * by the weight stored on them, which PairingBuilder uses to sort candidate pairs by distance.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.OrderedObjectPair;

import org.jgrapht.graph.DefaultWeightedEdge;

class RadioPair extends DefaultWeightedEdge implements Comparable {

	private final OrderedObjectPair<RadioId>		radioIds;

	protected RadioPair(RadioId first, RadioId second) {
		this.radioIds = new OrderedObjectPair<>(first, second);
	}

	public RadioId getFirstRadio() {
		return radioIds.getFirst();
	}

	public RadioId getSecondRadio() {
		return radioIds.getSecond();
	}

	public int compareByWeight(RadioPair other) {
		// getWeight returns the weight that the graph's setEdgeWeight stored on this edge.
		return Double.compare(getWeight(), other.getWeight());
	}

	@Override
	public int compareTo(Object o) {
		// Comparing against anything other than a RadioPair throws ClassCastException.
		return compareByWeight((RadioPair) o);
	}

}
