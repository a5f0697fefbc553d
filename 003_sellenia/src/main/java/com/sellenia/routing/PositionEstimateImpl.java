/*
 * Mutable, reusable result holder for one positioning request. The constructor or update sets the
 * request id, target and parameters, while the problem and hypotheses are set separately. clear
 * empties everything except the owning batch. isOK and getHypothesisCount treat a null hypothesis
 * array the same as an empty one.
 */
package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositionEstimate;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositioningProblem;
import com.sellenia.positioning.target.TargetObjectID;

class PositionEstimateImpl implements PositionEstimate {

    Object requestId = null;
    TargetObjectID targetId = null;
    PositionEstimateParameters parameters = null;
    PositioningProblem problem = null;
    private PositionHypothesis[] hypotheses;
    /**
     * Fixed for the life of the object; clear and update do not touch it.
     */
    final PositioningRequestBatch owner;
    
    public PositionEstimateImpl(
            PositioningRequestBatch batch, 
            Object reqID, 
            TargetObjectID trackId, 
            PositionEstimateParameters params) {
        this.owner = batch;
        this.problem = null;
        this.requestId = reqID;
        this.targetId = trackId;
        this.parameters = params;
    }

    /**
     * Leaves problem and hypotheses as they were; call clear first when results from an earlier
     * request must not carry over.
     */
    public void update(Object reqID, TargetObjectID trackId, PositionEstimateParameters params) {
        this.requestId = reqID;
        this.targetId = trackId;
        this.parameters = params;
    }

    /* (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionEstimate#getEstimateRequestID()
     */
    public Object getEstimateRequestID() {
        return requestId;
    }

    /* (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionEstimate#getTargetObjectID()
     */
    public TargetObjectID getTargetObjectID() {
        return targetId;
    }

    /* (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionEstimate#isOK()
     */
    public boolean isOK() {
        // False both before setHypotheses has been called and after an empty array was set.
        return getHypothesisCount() > 0;
    }

    /* (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionEstimate#getHypothesisCount()
     */
    public int getHypothesisCount() {
        return hypotheses != null ? hypotheses.length : 0;
    }

    /* (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionEstimate#getHypothesis(int)
     */
    public PositionHypothesis getHypothesis(int i) {
        // Indexes the array directly, so callers must check getHypothesisCount first; with no
        // hypotheses set this dereferences null.
        return hypotheses[i];
    }

    /* (non-Javadoc)
     * @see com.sellenia.positioning.estimate.PositionEstimate#getProblem()
     */
    public PositioningProblem getProblem() {
        return problem;
    }

    public void setHypotheses(PositionHypothesis[] hyps) {
        // Keeps the given array reference as it is.
        this.hypotheses = hyps;
    }

    public void setProblem(PositioningProblem problem) {
        this.problem = problem;
    }

    public void clear() {
        this.requestId = null;
        this.targetId = null;
        this.parameters = null;
        this.problem = null;
        this.hypotheses = null;
    }

    public PositionHypothesis[] getHypotheses() {
        // Never returns null; the batch's shared EMPTY_HYPOTHESES array stands in when nothing is
        // set.
        return hypotheses != null ? hypotheses : PositioningRequestBatch.EMPTY_HYPOTHESES;
    }

}
