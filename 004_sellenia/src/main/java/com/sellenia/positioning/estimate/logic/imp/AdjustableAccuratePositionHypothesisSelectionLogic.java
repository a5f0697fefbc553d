/*
 * Selection logic named ACCURATE that returns the first hypothesis in the array it is given, or
 * null when there is none.
 */
package com.sellenia.positioning.estimate.logic.imp;

import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.visualization.Quality;

public class AdjustableAccuratePositionHypothesisSelectionLogic extends AbstractAdjustablePositionHypothesisSelectionLogic {

	public AdjustableAccuratePositionHypothesisSelectionLogic() {
		super("ACCURATE");
	}

	/**
	 * setQuality notifies listeners here too, but none can be registered yet.
	 */
	public AdjustableAccuratePositionHypothesisSelectionLogic(Quality quality) {
		super("ACCURATE");
		setQuality(quality);
	}

	/**
	 * A null or empty array gives null; otherwise the first hypothesis is returned.
	 */
	public PositionHypothesis selectHypothesis(
			PositionHypothesis[] hypotheses, long timeOffset) {
		// A threshold of 0.5 gives 50; with no quality set, the result is NaN.
		double threshold = quality != null ? quality.getThreshold() * 100 : Double.NaN;
		PositionHypothesis hypothesis = null;
		if (hypotheses == null || hypotheses.length == 0)
			return null;
		return hypotheses[0];
	}

	/**
	 * Holds no state between calls, so there is nothing to clear.
	 */
	public void reset() {
	}

}
