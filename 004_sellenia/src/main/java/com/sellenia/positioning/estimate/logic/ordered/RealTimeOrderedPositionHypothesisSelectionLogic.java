package com.sellenia.positioning.estimate.logic.ordered;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

/**
 * Similar to the real time selection logic, but this version 
 * ignores hypotheses not newer than the last selected one or 
 * the previous call, and delivers an empty hypothesis when none is found.
 */
public class RealTimeOrderedPositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    private final PositionHypothesisSelectionLogicContext mContext;
    private final long mExpiredMillis;

    public RealTimeOrderedPositionHypothesisSelectionLogic(
    		final PositionHypothesisSelectionLogicContext pContext, 
    		final long pExpiredMillis) {
    	mContext = pContext;
    	mExpiredMillis = pExpiredMillis;
    }

    public String getName() {
        return "REAL TIME ORDERED";
    }
    
	private final boolean hasValidCoordinates(final PositionHypothesis pHypo) {
		final MapPoint point = pHypo.getMapPoint();
		double x = point.getX();
		double y = point.getY();
		return !(Double.isInfinite(x) || Double.isInfinite(y) || Double.isNaN(x) || Double
				.isNaN(y));
	}    
    
    /**
     * The array must not be null. This method never returns null: EMPTY is returned when nothing
     * qualifies.
     */
    public PositionHypothesis selectHypothesis(final PositionHypothesis[] hypotheses,
                                               final long timeNow) {
    	final long lastSelectedTime = mContext.getLastSelectedTime();
    	PositionHypothesis bestHypo = null;
    	final long mStartTime = mContext.getLastTimeNow();
    	final long mEndTime = timeNow;
    	for(final PositionHypothesis hypo : hypotheses) {
    		final long hypoTime = hypo.getTime();
			// Besides being newer than the last selection, a hypothesis must be newer than the
			// timeNow of the previous call. After reset that value is -1.
			if (hypoTime > lastSelectedTime
					&& hypoTime > mStartTime
					&& hasValidCoordinates(hypo)) {
				if (bestHypo == null) {
					bestHypo = hypo;
				} else {
					final long bestTime = bestHypo.getTime();
					final int hypoQuality = hypo.getQualityLevel();
					final int bestQuality = bestHypo.getQualityLevel();
					// Quality counts only between hypotheses of equal time.
					if (hypoTime > bestTime || ((hypoTime == bestTime) && hypoQuality > bestQuality)) {
						bestHypo = hypo;
					}
				}
			}
    	}
    	
		// check if the golden hypo is in the past
		if (bestHypo != null) {
			// Expiry is measured against timeNow, for example with an mExpiredMillis of 300000 ms.
			if ((timeNow - bestHypo.getTime()) > mExpiredMillis) {
				bestHypo = null;
			}
		}

		if (bestHypo != null) {
			mContext.setLastSelectedTime(bestHypo.getTime());
		} else {
			// no good hypo was found, empty hypo is delivered
			if (mContext.getLastSelectedTime() < mEndTime) {
				mContext.setLastSelectedTime(mEndTime);
			}
			bestHypo = PositionHypothesis.EMPTY;
		}
		mContext.setLastTimeNow(timeNow);

        return bestHypo;
    }

    public void reset() {
		mContext.reset();
    }

}
