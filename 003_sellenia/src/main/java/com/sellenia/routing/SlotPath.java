/*
 * Fixed-size path of slots with a parallel array of double values, plus a default value kept
 * separately. The arrays exist only after allocate, and size reports 0 before that.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Iterator;

public class SlotPath {

    Slot[] slots = null;
    double[] values = null;
    private double defaultValue;

    public int size() {
        if (slots == null) {
            return 0;
        }
        return slots.length;
    }

    /**
     * Replaces both arrays, discarding earlier contents.
     */
    public void allocate(int size) {
        slots = new Slot[size];
        values = new double[size];
    }

    public void setDefaultValue(double defaultValue) {
        this.defaultValue = defaultValue;
    }


    public double getDefaultValue() {
        return defaultValue;
    }

    public Iterator iterator() {
        return new SlotArrayIterator(this, slots);
    }

    /**
     * Returns the backing array itself, so writes through it change the path.
     */
    public Slot[] getSlots() {
        return slots;
    }

    public void set(int index, Slot slot, double value) {
        // Out-of-range indexes are ignored; allocate must have run first, since slots is
        // dereferenced.
        if (index < 0 || index >= slots.length) {
            return;
        }
        slots[index] = slot;
        values[index] = value;
    }

    public Slot getSlot(int index) {
        // Returns null for an out-of-range index, the same as for an unset entry.
        if (index < 0 || index >= slots.length) {
            return null;
        }
        return slots[index];
    }

}
