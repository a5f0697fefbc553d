/*
 * Stores one EventContext per event id and target, and reports each store to registered listeners.
 * put fills a two-level map and then notifies the listeners. visitEntries replays every stored
 * entry to a single listener without touching the registered ones.
 */
package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTargetMap<Target> implements EventTarget<Target> {
    /**
     * Keyed by event id, then by target. Putting the same id and target again replaces the earlier
     * context.
     */
    Map<String, Map<Target, EventContext>> entries = new HashMap<String, Map<Target,EventContext>>();

    /** Notified of every put after it is stored, in the order they were added. */
    private final List<EventListener<Target>> listeners = new ArrayList<EventListener<Target>>();

    /**
     * The same listener is not deduplicated, so adding it twice makes it hear every put twice.
     */
    public final void addEventListener(EventListener<Target> listener) {
        listeners.add(listener);
    }

    /**
     * The inner map is created the first time an event id is seen. Listeners run even when the put
     * only overwrote an existing context.
     */
    public final void put(String eventId, Target target, EventContext context) {
        Map<Target, EventContext> map = entries.get(eventId);
        if (map == null) {
            map = new HashMap<Target, EventContext>();
            entries.put(eventId, map);
        }
        map.put(target, context);
        for (EventListener<Target> listener : listeners) {
            listener.onEvent(eventId, target, context);
        }
    }

    @Override
    public void visitEntries(EventListener<Target> listener) {
        for (Map.Entry<String,Map<Target,EventContext>> entry : entries.entrySet()) {
            for (Map.Entry<Target,EventContext> entry2 : entry.getValue().entrySet()) {
                listener.onEvent(entry.getKey(), entry2.getKey(), entry2.getValue());
            }
        }
    }


}
