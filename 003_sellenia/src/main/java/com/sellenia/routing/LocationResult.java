/*
 * Result holder that is refreshed from location snapshots and quality segments and accumulates
 * per-slot weights, with totals and maxima.
 */
package com.sellenia.routing;

import java.util.Iterator;

public interface LocationResult {

	void update(Iterator locationSnapshots, QualityTracker segments);

	int size();

	double accumulate(int slotId, TaggedMapPoint mapPoint, int segmentCount, double totalWeight);
	double getTotal();
	double getMaximum();

}
