/*
 * Mutable holder for one fail reason, FailReason.NULL until set; a caller can pass it in and read
 * the reason back afterwards.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.VisualizationVariables;

public class FailReasonHolder {

	VisualizationVariables.FailReason failReason = VisualizationVariables.FailReason.NULL;
	
	public void setFailReason (VisualizationVariables.FailReason failReason) {
		this.failReason = failReason;
	}
	
	public VisualizationVariables.FailReason getFailReason () {
		return failReason;
	}
}
