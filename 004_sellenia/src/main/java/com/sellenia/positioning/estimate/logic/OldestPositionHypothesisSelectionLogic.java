/*
 * Picks the hypothesis with the earliest timestamp, breaking time ties by higher quality level; it
 * applies no quality filter, ignores timeNow and keeps no state.
 */
package com.sellenia.positioning.estimate.logic;

import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

public class OldestPositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    private static final String NAME = "OLDEST"; 


    public OldestPositionHypothesisSelectionLogic() {}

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

            // A strictly older time replaces best, while an equal time needs strictly higher
            // quality, so on a full tie the earlier array entry stays. Times 5,3,3 with qualities
            // 10,20,30 give the third.
            if(best == null 
               || best.getTime() > hypo.getTime()
               || (best.getTime() == hypo.getTime() 
                   && best.getQualityLevel() < hypo.getQualityLevel())) {

                //found a new best
                best = hypo;
            }
        }
        return best;
    }

    public void reset() {
        
    }

}
