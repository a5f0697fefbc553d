package com.sellenia.positioning.estimate;

import com.sellenia.positioning.estimate.logic.ordered.AccurateOrderedPositionHypothesisSelectionLogic;
import com.sellenia.positioning.estimate.logic.ordered.PositionHypothesisSelectionLogicContext;

/**
 * Selects, from the hypotheses of successive estimates for one target, the one to report: newer
 * than the last reported one, preferring hypotheses meeting their quality requirements while the
 * last report is fresh, and dropping hypotheses older than the expiry span.
 */
public class PositionHypothesisSelector {

    private final PositionHypothesisSelectionLogicContext context =
        new PositionHypothesisSelectionLogicContext();

    private final PositionHypothesisSelectionLogic logic;

    /**
     * @param expiredMillis hypotheses older than this, relative to the selection time, are dropped
     * @param freshMillis a report made within this span counts as fresh
     */
    public PositionHypothesisSelector(long expiredMillis, long freshMillis) {
        this.logic = new AccurateOrderedPositionHypothesisSelectionLogic(context, expiredMillis,
                                                                         freshMillis);
    }

    /**
     * Selects the hypothesis to report at time timeNow, or EMPTY (or null) when none qualifies.
     */
    public PositionHypothesis select(PositionHypothesis[] hypotheses, long timeNow) {
        if (hypotheses == null) {
            hypotheses = new PositionHypothesis[0];
        }
        return logic.selectHypothesis(hypotheses, timeNow);
    }

    /** Forgets the earlier selections. */
    public void reset() {
        logic.reset();
    }
}
