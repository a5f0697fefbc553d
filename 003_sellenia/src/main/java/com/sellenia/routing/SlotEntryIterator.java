package com.sellenia.routing;

import java.util.Iterator;

/**
 * Iterates over the set of entries in this measurement list.
 */
class SlotEntryIterator implements Iterator {
    int position;
    final TargetRequestContainer list;

    SlotEntryIterator(TargetRequestContainer list) {
        this.list = list;
        position = 0;
    }

    /**
	 * @see Iterator#hasNext()
	 */
    @Override
    public boolean hasNext() {
        // Reads the live count on every call, so entries added during iteration are also visited.
        return (position < list.measurementIndex);
    }

    /**
	 * @see Iterator#next()
	 */
    @Override
    public MeasurementUpdate next() {
        return ((MeasurementUpdate) list.measurementUpdates.get(position++));
    }

    /**
	 * @see Iterator#remove()
	 */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
