/*
 * Walks the first owner.estimateIndex entries of the owner's estimates list and yields each
 * entry's parameters, so list entries at or past that index are never returned.
 */
package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositionEstimateParameters;

import java.util.Iterator;

/**
 * Iterates over the set of parameters in this measurement list.
 */
class EstimateParametersIterator implements Iterator {
    /**
     * Index of the next entry to read; it only grows.
     */
    int position;
    final TargetRequestContainer owner;

    EstimateParametersIterator(TargetRequestContainer owner) {
        this.owner = owner;
        position = 0;
    }

    /**
	 * @see Iterator#hasNext()
	 */
    @Override
    public boolean hasNext() {
        return (position < owner.estimateIndex);
    }

    /**
	 * @see Iterator#next()
	 */
    @Override
    public PositionEstimateParameters next() {
        // Each element must be a PositionEstimateImpl; position advances after the read.
        return (((PositionEstimateImpl) owner.estimates.get(position++)).parameters);
    }

    /**
	 * @see Iterator#remove()
	 */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
