/*
 * Shared selection for the ordered logics: subclasses decide through isValidHypothesis which
 * candidates qualify, and selectHypothesis picks the newest of those, breaking ties by quality.
 * State lives in the supplied context, so the last selected time persists between calls and is
 * shared with any other logic holding the same context. A pick older than the expiry window is
 * dropped. When nothing is picked and the last selection is no longer fresh, the empty hypothesis
 * is returned and the last selected time advances to now; while it is still fresh, null is
 * returned.
 */
package com.sellenia.positioning.estimate.logic.ordered;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

public abstract class AbstractAccurateOrderedPositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    /**
     * Defaults in milliseconds: 300000 (five minutes) for expiry and 30000 (thirty seconds) for
     * freshness.
     */
    public static final long DEFAULT_EXPIRED = 300 * 1000;
    public static final long DEFAULT_FRESH = 30 * 1000;
    
    private final PositionHypothesisSelectionLogicContext mContext;
    private final long mExpiredMillis;

    private final long mFreshMillis;

    public abstract boolean meetsQualityRequirements(final PositionHypothesis hypo);
    
	public AbstractAccurateOrderedPositionHypothesisSelectionLogic(PositionHypothesisSelectionLogicContext pContext,
			long pExpiredMillis, final long pFreshMillis) {
		mContext = pContext;
		mExpiredMillis = pExpiredMillis;
		mFreshMillis = pFreshMillis;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic#getName()
	 */
	public String getName() {
		return "ORDERED";
	}

	protected final boolean hasValidCoordinates(final PositionHypothesis pHypo) {
		final MapPoint point = pHypo.getMapPoint();
		double x = point.getX();
		double y = point.getY();
		return !(Double.isInfinite(x) || Double.isInfinite(y) || Double.isNaN(x) || Double
				.isNaN(y));
	}
	
	protected abstract boolean isValidHypothesis(final PositionHypothesis pHypo,
			long pLastSelectedTime, boolean pIsLastSelectedFresh);

	public PositionHypothesis selectHypothesis(final PositionHypothesis[] hypotheses,
			final long timeNow) {
		final long lastSelectedTime = mContext.getLastSelectedTime();
		final boolean isLastSelectedFresh = isLastSelectedFresh(lastSelectedTime, timeNow);
		PositionHypothesis bestHypo = null;
		for (final PositionHypothesis hypo : hypotheses) {
			if (isValidHypothesis(hypo, lastSelectedTime, isLastSelectedFresh)) {
				if (bestHypo == null) {
					bestHypo = hypo;
				} else {
					final int hypoQuality = hypo.getQualityLevel();
					final int bestQuality = bestHypo.getQualityLevel();
					final long hypoTime = hypo.getTime();
					final long bestTime = bestHypo.getTime();
					if ((hypoTime > bestTime) || ((hypoTime == bestTime) && (hypoQuality > bestQuality))) {
						bestHypo = hypo;
					}
				}
			}
		}

		// check if the golden hypo is in the past
		if (bestHypo != null) {
			// With expiry 300000, a best time of 1000 and timeNow 302000, the age is 301000, so
			// the pick is discarded.
			if ((timeNow - bestHypo.getTime()) > mExpiredMillis) {
				bestHypo = null;
			}
		}

		if (bestHypo != null) {
			mContext.setLastSelectedTime(bestHypo.getTime());
		} else if (!isLastSelectedFresh) {
			// no good hypo was found, empty hypo is delivered
			if (lastSelectedTime < timeNow) {
				mContext.setLastSelectedTime(timeNow);
			}
			bestHypo = PositionHypothesis.EMPTY;
		}
		mContext.setLastTimeNow(timeNow);
		return bestHypo;
	}

	private final boolean isLastSelectedFresh(final long pLastSelectedTime, final long pTimeNow) {
		// A last time of zero or less, including the -1 the context holds after reset, is never
		// fresh. With fresh 30000 and last 10000, now 39999 is fresh and now 40000 is not.
		return pLastSelectedTime > 0 && ((pTimeNow - pLastSelectedTime) < mFreshMillis);
	}    
    
	public void reset() {
		mContext.reset();
	}

}
