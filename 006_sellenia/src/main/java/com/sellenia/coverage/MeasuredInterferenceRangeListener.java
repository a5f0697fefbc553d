/*
 * Forwards measured interference range updates to the target component's updateRanges; other
 * callbacks keep NullRangeListener's behaviour.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

class MeasuredInterferenceRangeListener extends NullRangeListener {

	final AbstractRangeListenerComponent target;

	MeasuredInterferenceRangeListener(AbstractRangeListenerComponent target) {
		this.target = target;
	}

	@Override
	public void measuredInterferenceRangeUpdated(Range[] ranges) {
		target.updateRanges(ranges);
	}

}
