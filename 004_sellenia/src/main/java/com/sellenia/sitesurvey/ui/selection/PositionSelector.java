/*
 * Holds the most recently chosen map position and notifies listeners on every selectAt call, even
 * when the same position is chosen again.
 */
package com.sellenia.sitesurvey.ui.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.survey.model.map.Position;

public class PositionSelector {
	/**
	 * Null until selectAt is first called.
	 */
	private Position position;
	private final UpdateSupport updateSupport = new UpdateSupport();

	public void selectAt(Position position) {
		this.position = position;
		updateSupport.stateUpdated();
	}

	public Position getPosition() {
		return position;
	}

	public void addUpdateListener(UpdateListener updateListener) {
		updateSupport.addUpdateListener(updateListener);
	}
}
