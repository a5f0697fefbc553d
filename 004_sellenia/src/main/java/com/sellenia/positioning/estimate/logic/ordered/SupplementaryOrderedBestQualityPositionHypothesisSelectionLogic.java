/*
 * Accumulates, across calls, the highest-quality hypothesis newer than the last selected time, and
 * releases it only when the caller has flagged the current call as the last packet of a sequence
 * through setAdditionalInfo. The running best is kept in the shared context, which clears it
 * whenever the last selected time is set, so each delivery starts a fresh collection. Calls before
 * the last packet return null; the last one returns the collected hypothesis marked supplementary,
 * or the empty hypothesis if nothing was collected.
 */
package com.sellenia.positioning.estimate.logic.ordered;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

/**
 * Collects the best quality hypothesis newer than the last selected one 
 * over a sequence of packets and delivers it, marked as supplementary, 
 * with the last packet of the sequence.
 *  
 */
public class SupplementaryOrderedBestQualityPositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    private final PositionHypothesisSelectionLogicContext mContext;
	/**
	 * selectHypothesis does not clear this flag, so it stays in force for later calls until
	 * setAdditionalInfo changes it; it defaults to false.
	 */
	private boolean lastPacketOfSequence;

    
    public SupplementaryOrderedBestQualityPositionHypothesisSelectionLogic(
    		final PositionHypothesisSelectionLogicContext pContext) {
    	mContext = pContext;
    }

    /*
     * (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic#getName()
     */
    public String getName() {
        return "SUPPLEMENTARY ORDERED";
    }

	private final boolean hasValidCoordinates(final PositionHypothesis pHypo) {
		final MapPoint point = pHypo.getMapPoint();
		double x = point.getX();
		double y = point.getY();
		return !(Double.isInfinite(x) || Double.isInfinite(y) || Double.isNaN(x) || Double
				.isNaN(y));
	}    

	/*
     * (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic#selectHypothesis(com.sellenia.positioning.estimate.PositionHypothesis[], long)
     */
    public PositionHypothesis selectHypothesis(final PositionHypothesis[] hypotheses,
                                               final long timeNow) {
    	final long lastSelectedTime = mContext.getLastSelectedTime();
    	PositionHypothesis bestSupplementaryHypo = mContext.getBestSupplementaryHypo();
    	final PositionHypothesis newHypo = selectBestHypo(hypotheses, lastSelectedTime);
		// Only a strictly higher quality replaces the stored best, so on equal quality a
		// hypothesis from an earlier packet keeps its place over a later one.
		if (isHypoBetter(newHypo, bestSupplementaryHypo)) {
			bestSupplementaryHypo = newHypo;
			mContext.setBestSupplementaryHypo(newHypo);
		}
		
		mContext.setLastTimeNow(timeNow);
		if (lastPacketOfSequence) {
			if (bestSupplementaryHypo != null) {
				// Setting the time also clears the stored supplementary hypothesis in the context,
				// and hypotheses in later packets must be newer than this time to count.
				mContext.setLastSelectedTime(bestSupplementaryHypo.getTime());
				bestSupplementaryHypo.setSupplementary(true);
				return bestSupplementaryHypo;
			} else {
                // no good hypo was found, empty hypo is delivered
                if (mContext.getLastSelectedTime() < timeNow) {
                    mContext.setLastSelectedTime(timeNow);
                }
                return PositionHypothesis.EMPTY;
			}
		} else {
			return null;
		}
    }

	private boolean isHypoBetter(final PositionHypothesis newHypo,
			final PositionHypothesis bestSupplementaryHypo) {
		if (newHypo == null) {
			return false;
		}
		if (bestSupplementaryHypo == null) {
			return true;
		}
		final int bestQuality = bestSupplementaryHypo.getQualityLevel();
		final int hypoQuality = newHypo.getQualityLevel();
		if (hypoQuality > bestQuality) {
			return true;
		} else {
			return false;
		}
	}

	private PositionHypothesis selectBestHypo(
			final PositionHypothesis[] hypotheses, final long lastSelectedTime) {
		PositionHypothesis bestHypo = null;
		for(final PositionHypothesis hypo : hypotheses) {
    		final long hypoTime = hypo.getTime();
			if (hypoTime > lastSelectedTime
					&& hasValidCoordinates(hypo)) {
				if (bestHypo == null) {
					bestHypo = hypo;
				} else {
					final int bestQuality = bestHypo.getQualityLevel();
					final int hypoQuality = hypo.getQualityLevel();
					// Within one packet the comparison is >=, so on equal quality the later array
					// entry wins, unlike the comparison across packets.
					if (hypoQuality >= bestQuality) {
						bestHypo = hypo;
					}
				}
			}
    	}
		return bestHypo;
	}

	/*
     * (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic#reset()
     */
    public void reset() {
		mContext.reset();
    }

	/**
	 * Must be called before selectHypothesis for the flag to affect that call.
	 */
	public void setAdditionalInfo(boolean lastPacketOfSequence) {
		this.lastPacketOfSequence = lastPacketOfSequence;
	}
}
