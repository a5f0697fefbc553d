/*
 * Forwards distance range updates to the target's updateRanges; all other callbacks keep
 * NullRangeListener's behaviour.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class DistanceRangeListener extends NullRangeListener {

	final AbstractDistanceRangeVisualization target;

	DistanceRangeListener(AbstractDistanceRangeVisualization target) {
		this.target = target;
	}

	@Override
	public void distanceRangeUpdated(Range[] ranges) {
		target.updateRanges(ranges);
	}

}
