/*
 * Declares the steps for building a find request: reset, attach a FindWorkspace, set source
 * hypotheses, target hypotheses per target id and contexts, then build, which reports success as a
 * boolean.
 */
package com.sellenia.positioning.model.derivative.route.find;

import java.util.List;

/** 
 * 1) reset()
 * 2) setWorkspace()
 * 3) setSourceHypos()
 * 4) setTargetHypos()
 * 5) ...
 * 6) build()
 */
public interface FindRequestBuilder {

    public static final String NAME = "FindRequestBuilder";
    
    void reset();
    
    void setWorkspace(FindWorkspace workspace);
    
    void setTargetWasNotHereContext(long targetWasNotHereContext);
    
    void setAvoidContext(long avoidContext);
    
    void setSourceHypos(List hypos);
    
    void setTargetHypos(long targetId, List hypos);

    boolean build();

}
