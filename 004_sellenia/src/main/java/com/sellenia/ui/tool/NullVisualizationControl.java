package com.sellenia.ui.tool;

/**
 * Null pattern object for {@link VisualizationControl}.<br>
 * <br>
 * Meant to be used to have something non-null that does nothing.
 */
public class NullVisualizationControl implements VisualizationControl {

	public static final VisualizationControl INSTANCE = new NullVisualizationControl();

	private NullVisualizationControl() {
	}

	/**
	 * Ignores the flag, so callers can toggle blocking without checking for null.
	 */
	@Override
	public void setShouldBlockVisualizationUpdates(boolean should) {
	}

}
