/*
 * A raw Comparator that casts both arguments to EdgeFragment and orders them by ascending getSeq.
 * Any other argument type fails the cast.
 */
package com.sellenia.walldetection;

import java.util.Comparator;

class FragmentIdComparator implements Comparator {

	final SurfaceCycle cycle;

	FragmentIdComparator(SurfaceCycle cycle) {
		this.cycle = cycle;
	}

	public int compareFragmentIds(EdgeFragment<GraphEdge3> f1, EdgeFragment<GraphEdge3> f2) {
		return Integer.compare(f1.getSeq(), f2.getSeq());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareFragmentIds((EdgeFragment<GraphEdge3>) o1, (EdgeFragment<GraphEdge3>) o2);
	}

}
