/*
 * Closure that tells each AccuracyListener it runs on that accuracy changed, passing the target
 * overlay fixed at construction.
 */
package com.sellenia.coverage;

import org.apache.commons.collections.Closure;

class ApplyTargetClosure implements Closure {
    final TopologyOverlay target;

    ApplyTargetClosure(TopologyOverlay target) {
        this.target = target;
    }

    @Override
    public void execute(Object object) {
        // Any other object type throws ClassCastException.
        AccuracyListener listener = (AccuracyListener) object;
        listener.accuracyChanged(target);
    }
}
