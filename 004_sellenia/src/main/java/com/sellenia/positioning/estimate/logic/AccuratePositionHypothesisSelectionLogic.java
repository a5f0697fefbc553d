package com.sellenia.positioning.estimate.logic;

import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

/**
 * Position Hypothesis Selection Logic that selects the most recent
 * hypothesis that meets its quality requirements; among equally
 * recent ones the one with the higher quality level wins.
 */
public class AccuratePositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    private static final String NAME = "ACCURATE"; 


    public AccuratePositionHypothesisSelectionLogic() {}

    public String getName() {
        return NAME;
    }

    /**
     * Returns null for a null or empty array, or when no hypothesis meets its quality
     * requirements. A later time wins, equal times go to the higher quality level, and full ties
     * keep the earlier element.
     */
    public PositionHypothesis selectHypothesis(PositionHypothesis[] hypotheses,
                                               long timeNow) {

        PositionHypothesis best = null;

        if(hypotheses == null) {
            return null;
        }

        for(int i=0; i<hypotheses.length; i++) {
            PositionHypothesis hypo = hypotheses[i];

            if(!hypo.meetsQualityRequirements()) {
                continue;
            }

            if(best == null 
               || best.getTime() < hypo.getTime()
               || (best.getTime() == hypo.getTime() 
                   && best.getQualityLevel() < hypo.getQualityLevel())) {

                //found a new best
                best = hypo;
            }
        }
        return best;
    }

    /**
     * Nothing to clear, since no state is kept between calls.
     */
    public void reset() {
    }

}
