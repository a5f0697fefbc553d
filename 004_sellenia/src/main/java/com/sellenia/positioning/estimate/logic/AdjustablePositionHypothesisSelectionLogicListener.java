/*
 * Callback that receives the adjustable selection logic that changed.
 */
package com.sellenia.positioning.estimate.logic;

public interface AdjustablePositionHypothesisSelectionLogicListener {
	public void logicChanged(AdjustablePositionHypothesisSelectionLogic logic);
}
