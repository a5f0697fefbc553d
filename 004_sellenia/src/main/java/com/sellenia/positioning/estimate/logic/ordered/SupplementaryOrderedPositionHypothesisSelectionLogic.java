package com.sellenia.positioning.estimate.logic.ordered;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

/**
 * This logic generates supplementary estimates for the OrderedPositionHypothesisSelectionLogic.
 * It is generated as a better alternative for the testing purposes:
 * first best solution is reported by classical OrderedPositionHypothesisSelectionLogic.
 * Then, as information from the future arrives, a better result is reported by this name.
 * 
 * Currently maximum two seconds are waited for a better estimate. (If OrderedPositionHypothesisSelectionLogic
 * produces estimates less often, than every two seconds, there will be no supplementary estimate.)
 *
 */
public class SupplementaryOrderedPositionHypothesisSelectionLogic implements PositionHypothesisSelectionLogic {

	/**
	 * Context that keeps the last selected time and the best supplementary hypothesis found so far
	 * between calls.
	 */
	private final PositionHypothesisSelectionLogicContext mContext;
	
	/**
	 * Both are set only through setAdditionalInfo and start as 0 and false, so nothing is returned
	 * until that call marks the last packet of a sequence.
	 */
	private long timeOfInterest;
	private boolean lastPacketOfSequence;
	
	/** How long time we wait for a better estimate
	 */
	private final static long BEST_HYPO_WITHIN_MILLISECONDS = 2000;
	
	public SupplementaryOrderedPositionHypothesisSelectionLogic(
			PositionHypothesisSelectionLogicContext pContext) {
		
		mContext = pContext;
	}

	@Override
	public String getName() {
		return "SUPPLEMENTARY ORDERED";
	}
	
	private final boolean hasValidCoordinates(PositionHypothesis pHypo) {
		MapPoint point = pHypo.getMapPoint();
		double x = point.getX();
		double y = point.getY();
		return (!Double.isInfinite(x) && !Double.isInfinite(y)
				&& !Double.isNaN(x) && !Double.isNaN(y));
	}

	@Override
	public PositionHypothesis selectHypothesis(final PositionHypothesis[] hypotheses, final long timeNow) {
		final long lastSelectedTime = mContext.getLastSelectedTime();
		PositionHypothesis bestSupplementaryHypo = mContext.getBestSupplementaryHypo();
		
		// May be null when no hypothesis is newer than the last selected time and has finite
		// coordinates.
		final PositionHypothesis newHypo = selectBestHypo(hypotheses, lastSelectedTime, timeOfInterest);
		
		// When no best is stored yet, the new one is taken if it is null or within the time window.
		if (isHypoBetter(newHypo, bestSupplementaryHypo)) {
			bestSupplementaryHypo = newHypo;
			mContext.setBestSupplementaryHypo(newHypo);
		}
		mContext.setLastTimeNow(timeNow);
		// A hypothesis is returned only on the last packet of a sequence; earlier calls return
		// null and keep collecting the best one.
		if (lastPacketOfSequence && bestSupplementaryHypo != null) {
			// lastSelectedTime <=> when it has been reported by the classical algorithm
			mContext.setLastSelectedTime(bestSupplementaryHypo.getTime());
			bestSupplementaryHypo.setSupplementary(true);
			return bestSupplementaryHypo;
		} else {
			return null;
		}
	}
	
	private boolean isHypoBetter(PositionHypothesis newHypo, PositionHypothesis bestSupplementaryHypo) {
		if (bestSupplementaryHypo == null) {
			return newHypo == null
					|| Math.abs(newHypo.getTime() - timeOfInterest) < BEST_HYPO_WITHIN_MILLISECONDS;
		}
		if (newHypo == null) {
			return false;
		}
		
		final long minTimeDiff = Math.abs(bestSupplementaryHypo.getTime() - timeOfInterest);
		final long hypoTimeDiff = Math.abs(newHypo.getTime() - timeOfInterest);
		
		// Example: timeOfInterest 10000, a hypothesis at 12000 is rejected because its difference
		// of 2000 is not under the limit.
		if (hypoTimeDiff >= BEST_HYPO_WITHIN_MILLISECONDS) {
			return false;
		}
		
		final int hypoQuality = newHypo.getQualityLevel();
		final int bestQuality = bestSupplementaryHypo.getQualityLevel();
		// Higher quality wins; on equal quality the closer time wins. Example: best at 10500 and
		// new at 9800 with equal quality gives 200 < 500, so the new one is taken.
		if (hypoQuality > bestQuality
				|| (hypoQuality == bestQuality && hypoTimeDiff < minTimeDiff)) {
			return true;
		}
		
		return false;
	}

	/** Looks for a solution which is closest to the estimate request.
	 */
	private PositionHypothesis selectBestHypo(final PositionHypothesis[] pHypoArray,
			final long pLastSelectedTimeMs,
			final long timeOfInterest) {
		
        PositionHypothesis bestHypo = null;
        for (PositionHypothesis hypo : pHypoArray) {
            final long hypoTime = hypo.getTime();
			// Strictly greater, so a hypothesis exactly at the last selected time is skipped.
			if (hypoTime > pLastSelectedTimeMs) {
				if (hasValidCoordinates(hypo)) {
	                if (bestHypo == null) {
	                	bestHypo = hypo;
	                } else {
		    			final long minTimeDiff = Math.abs(bestHypo.getTime() - timeOfInterest);
		    			final long hypoTimeDiff = Math.abs(hypo.getTime() - timeOfInterest);
		                // On equal time distance the earlier entry in the array is kept.
		                if (hypoTimeDiff < minTimeDiff) {
		                	bestHypo = hypo;
		                }
	                }
				}
			}
		}
		return bestHypo;
	}

	@Override
	public void reset() {
		mContext.reset();
	}

	/**
	 * Call this before selectHypothesis.
	 */
	public void setAdditionalInfo(long timeOfInterest, boolean lastPacketOfSequence) {
		this.timeOfInterest = timeOfInterest;
		this.lastPacketOfSequence = lastPacketOfSequence;
	}
}
