package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Iterator;

/**
 * Walks a slot array forward from index 0, giving one slot per call to next. A null array yields
 * nothing.
 */
class SlotArrayIterator implements Iterator {

    int step;
    int direction;
    int index;
    final Slot[] slots;
    final SlotPath owner;

    SlotArrayIterator(SlotPath owner, Slot[] slots) {
        this.owner = owner;
        this.slots = slots;
        step = 0;
        direction = 1;
        index = 0;
    }

    @Override
    public boolean hasNext() {
        if ( slots == null )
            return false;
        if ( step < slots.length )
            return true;
        return false;
    }

    @Override
    public Slot next() {
        if ( slots == null )
            return null;
        // Resetting at step 0 makes the first call start at index 0 with direction +1.
        if ( step == 0 ) {
            direction = 1;
            index = 0;
        }

        Slot ret = null;
        // Once the index leaves the array, next returns null and does not advance step, which
        // hasNext uses to count the slots returned so far.
        if ( index >= 0 && index < slots.length) {
            ret = slots[index];
            index += direction;
            ++ step;
        }

        return ret;
    }

    @Override
    public void remove() {
    }

}
