package com.sellenia.positioning.estimate.logic;

import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;

/**
 * Position Hypothesis Selection Logic that prefers a hypothesis 
 * from the same zone as the previously generated hypothesis; 
 * if none is found it falls back to any hypothesis that 
 * meets the quality requirements.
 */
public class StickyPositionHypothesisSelectionLogic 
implements PositionHypothesisSelectionLogic {

    private static final String NAME = "ACCURATE"; 

    /**
     * -99 marks that nothing has been selected yet, so the zone pass is skipped on the first call.
     */
    long prevZone = -99; 

    public StickyPositionHypothesisSelectionLogic() {}

    public String getName() {
        return NAME;
    }

    public PositionHypothesis selectHypothesis(PositionHypothesis[] hypotheses,
                                               long timeNow) {

        PositionHypothesis best = null;

        if(hypotheses == null) {
            return null;
        }

        if(prevZone != -99) {
            //first attempt to find best hypothesis from the 
            //same zone as last time
            for(int i=0; i<hypotheses.length; i++) {
                PositionHypothesis hypo = hypotheses[i];

                // Within the previous zone the quality requirements are not checked.
                if(hypo.getContext() == prevZone) {
                    // A candidate replaces the current best when it is either newer or of higher
                    // quality.
                    if(best == null 
                       || best.getTime() < hypo.getTime()
                       || best.getQualityLevel() < hypo.getQualityLevel()) {
                        
                        //found a new best
                        best = hypo;
                    }
                }
            }//for
        }//END: if prevZone

        // Also reached when the previous zone has no hypothesis in this array.
        if(best == null) {
            //if no hypothesis found then second attempt is to
            //find any hypothesis that meets quality requirements
            for(int i=0; i<hypotheses.length; i++) {
                PositionHypothesis hypo = hypotheses[i];

                if(!hypo.meetsQualityRequirements()) {
                    continue;
                }

                if(best == null 
                   || best.getTime() < hypo.getTime()
                   || best.getQualityLevel() < hypo.getQualityLevel()) {
                    
                    //found a new best
                    best = hypo;
                }
            }
        }//if
        
        //remember what was generated
        if(best != null) {
            // The zone is updated only when something is selected, so a call that returns null
            // keeps the earlier zone.
            prevZone = best.getContext(); 
        } 
        return best;
    }

    public void reset() {
        prevZone = -99;
    }

}
