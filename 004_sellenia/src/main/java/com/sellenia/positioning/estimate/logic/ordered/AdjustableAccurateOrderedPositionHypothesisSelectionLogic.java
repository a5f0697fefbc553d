/*
 * Ordered logic whose quality test is a settable threshold instead of the hypothesis's own
 * requirements; candidates need finite coordinates, a time after the last selection and a pass of
 * the threshold, whatever the freshness.
 */
package com.sellenia.positioning.estimate.logic.ordered;

import com.sellenia.positioning.estimate.PositionHypothesis;

/**
 * Selection logic that combines quality and time,
 * and offers an adjustable quality control.
 */
public class AdjustableAccurateOrderedPositionHypothesisSelectionLogic extends
		AbstractAccurateOrderedPositionHypothesisSelectionLogic {

    /**
     * NaN means no threshold: until setQualityThreshold is called, every hypothesis passes the
     * quality test.
     */
    private double qualityThreshold = Double.NaN;
    
	public AdjustableAccurateOrderedPositionHypothesisSelectionLogic(
			PositionHypothesisSelectionLogicContext pContext,
			long pExpiredMillis,
			long pFreshMillis) {
		super(pContext, pExpiredMillis, pFreshMillis);
	}

	public void setQualityThreshold(final double qualityThreshold) {
	    this.qualityThreshold = qualityThreshold;
	}
	
	public double getQualityThreshold() {
        return qualityThreshold;
    }
    
	public boolean meetsQualityRequirements(final PositionHypothesis hypo) {
        if (Double.isNaN(getQualityThreshold())) {
            return true;
        }
        // The threshold is multiplied by 100 before it is compared with the integer quality level,
        // so 0.75 requires a level of at least 75.
        if (hypo.getQualityLevel() >= (100.0 * getQualityThreshold())) {
            return true;
        }
        return false;
    }
    
	protected final boolean isValidHypothesis(final PositionHypothesis pHypo,
			final long pLastSelectedTime, final boolean pIsLastSelectedFresh) {
		if (!hasValidCoordinates(pHypo)) {
			return false;
		}
		final long hypoTime = pHypo.getTime();
		if (pLastSelectedTime >= hypoTime) {
			return false;
		}
		return meetsQualityRequirements(pHypo);
	}
    
}
