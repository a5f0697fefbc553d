/*
 * Exposes a Marker sized by count as a QuantityIDSet: get returns the index-th marked id, size the
 * number of marks, and contains tests one id. The source service is only stored.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.quantity.QuantityIDSet;

class MarkedQuantityIdSet extends Marker implements QuantityIDSet {

	final DefaultQuantityService source;

	public MarkedQuantityIdSet(DefaultQuantityService source, int count) {
		super(count);
		this.source = source;
	}

	@Override
    public int get(int index) {
		return super.getMarked(index);
	}

	@Override
    public int size() {
		return super.getMarkedCount();
	}

	@Override
    public boolean contains(int quantityId) {
		return super.hasMark(quantityId);
	}

}
