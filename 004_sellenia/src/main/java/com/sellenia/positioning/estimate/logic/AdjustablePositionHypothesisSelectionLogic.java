/*
 * Declares a hypothesis selection logic whose quality can be changed at run time, and lets
 * listeners register to learn of such changes.
 */
package com.sellenia.positioning.estimate.logic;

import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.visualization.Quality;

public interface AdjustablePositionHypothesisSelectionLogic extends PositionHypothesisSelectionLogic {
	public void setQuality(Quality quality);
	public void addListener(AdjustablePositionHypothesisSelectionLogicListener listener);
	public void removeListener(AdjustablePositionHypothesisSelectionLogicListener listener);
}
