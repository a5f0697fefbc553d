package com.sellenia.routing;

import java.util.Arrays;

/**
 * Slot graph backed by an array that grows to hold any non-negative id. Ids never put read as
 * null.
 */
public class ObjectArray implements SlotGraph {

    private Object[] elements = new Object[16];

    @Override
    public void remove(int id) {
        if (id >= 0 && id < elements.length) {
            elements[id] = null;
        }
    }

    @Override
    public void put(int id, Object value) {
        if (id >= elements.length) {
            elements = Arrays.copyOf(elements, Math.max(id + 1, elements.length * 2));
        }
        elements[id] = value;
    }

    @Override
    public Object get(int id) {
        return id < elements.length ? elements[id] : null;
    }
}
