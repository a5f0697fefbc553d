/*
 * Returns the hypothesis with the highest quality level, regardless of time or quality
 * requirements; timeNow is unused and there is no state to reset. A null array gives null, and so
 * does an empty one.
 */
package com.sellenia.positioning.estimate.logic;

import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

/**
 * Selects the position hypothesis with the best quality 
 * level among the given ones 
 */
public class OptimalPositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    private static final String NAME = "OPTIMAL"; 


    public OptimalPositionHypothesisSelectionLogic() {}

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

            // Only a strictly higher quality replaces best, so among equal qualities the earliest
            // array entry wins: qualities 40,70,70 pick the second.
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
