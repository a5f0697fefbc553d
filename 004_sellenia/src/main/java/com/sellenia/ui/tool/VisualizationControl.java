package com.sellenia.ui.tool;

/**
 * Controls how often visualization and data view updates occur.
 *
 */
public interface VisualizationControl {

    /**
     * Allows to block visualization and data view updates, dropping
     * expensive visualizations and similar updates in favor of better
     * responsiveness for the user.
     * 
     * @param shouldBlock a boolean indicating if the updates should be blocked
     * until it is set back to false.
     */
	void setShouldBlockVisualizationUpdates(boolean shouldBlock);
}
