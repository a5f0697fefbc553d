package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.ArrayList;

/**
 * Base of the shortest path caches: answers single path queries (findSlot) through the cache's
 * own per-caller state, which is created on the first query and reused afterwards.
 */
public abstract class LazyLookupSource {

    /** State used for findSlot queries; null until the first query. */
    private ObservableTuner lookupState;

    /** Creates a new per-caller query state. */
    public abstract ObservableTuner getState();

    /** Computes the path from slot first to slot second into the given state. */
    public abstract void setSlot(int first, int second, boolean refresh, ObservableTuner state);

    /**
     * The shortest path from slot first to slot second: the slots along it with the distance
     * value of each step, or null when the slots are not connected.
     */
    public synchronized SlotPath findSlot(int first, int second, boolean refresh) {
        if (lookupState == null) {
            lookupState = getState();
            lookupState.initInstanceId(getClass().getSimpleName());
        }
        setSlot(first, second, refresh, lookupState);
        if (!lookupState.isEnabled()) {
            return null;
        }
        final ArrayList slots = new ArrayList();
        final ArrayList values = new ArrayList();
        lookupState.setListener(new SlotPairVisitor() {
            public void visit(int id, Slot fromSlot, Slot toSlot, double value) {
                slots.add(fromSlot);
                values.add(Double.valueOf(value));
            }
        });
        SlotPath path = new SlotPath();
        path.allocate(slots.size());
        path.setDefaultValue(lookupState.getThreshold() * 100.0);
        for (int i = 0; i < slots.size(); i++) {
            path.set(i, (Slot) slots.get(i), ((Double) values.get(i)).doubleValue());
        }
        return path;
    }
}
