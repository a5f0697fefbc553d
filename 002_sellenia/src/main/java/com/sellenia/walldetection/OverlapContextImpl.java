package com.sellenia.walldetection;

/**
 * Allows reuse of temporary model state between calls.
 */
class OverlapContextImpl implements OverlapContext {
    
    /**
     * Package-visible so PairwiseOverlapCalculator can pass this model straight to signalAt.
     */
    final PropagationModel model;
    
    public OverlapContextImpl(PropagationModel model) {
        this.model = model;
    }
    
}
