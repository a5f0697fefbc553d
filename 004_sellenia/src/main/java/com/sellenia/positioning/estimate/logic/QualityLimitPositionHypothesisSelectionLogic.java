/*
 * Drops hypotheses below a minimum quality level fixed at construction and returns the
 * highest-quality one left, or null if none reaches the limit; time is ignored and no state
 * changes between calls.
 */
package com.sellenia.positioning.estimate.logic;

import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

/**
 * Selects the highest quality hypothesis among those that meet 
 * the given minimum quality level 
 * 
 */
public class QualityLimitPositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    private String NAME; 

    private int qualityLimit;

    public QualityLimitPositionHypothesisSelectionLogic(int qualityLimit) {
        // The name carries the limit, so a limit of 50 gives "Q50" and instances with different
        // limits report different names.
        NAME = "Q" + qualityLimit;
        this.qualityLimit = qualityLimit;
    }

    public String getName() {
        return NAME;
    }

    public PositionHypothesis selectHypothesis(PositionHypothesis[] hypotheses,
                                               long timeNow) {

        PositionHypothesis best = null;

        if(hypotheses == null) {
            return null;
        }

        for(int i=0; i<hypotheses.length; i++) {
            PositionHypothesis hypo = hypotheses[i];

            // The limit is inclusive: with limit 50, quality 50 passes and 49 is skipped.
            if(hypo.getQualityLevel() < qualityLimit) {
                continue;
            }

            if(best == null 
               || best.getQualityLevel() < hypo.getQualityLevel()) {

                //found a new best
                best = hypo;
            }
        }
        return best;
    }

    public void reset() {
    }

}
