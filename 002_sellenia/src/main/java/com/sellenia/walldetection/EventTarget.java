package com.sellenia.walldetection;

/**
 * Designates an interface as being a target for Event notifications.
 */
public interface EventTarget<Target> {

    /**
     * Visits every stored (event id, target, context).
     */
    void visitEntries(EventListener<Target> listener);
}
