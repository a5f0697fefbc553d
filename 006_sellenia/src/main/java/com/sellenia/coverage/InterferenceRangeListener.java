/*
 * Forwards interference range updates to the target's updateRanges; other callbacks keep
 * NullRangeListener's behaviour.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class InterferenceRangeListener extends NullRangeListener {

	final AbstractRangeVisualization target;

	InterferenceRangeListener(AbstractRangeVisualization target) {
		this.target = target;
	}

	@Override
	public void interferenceRangeUpdated(Range[] ranges) {
		target.updateRanges(ranges);
	}

}
