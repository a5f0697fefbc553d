package com.sellenia.ui.graphics;

/**
 * Updater for the state of the graphics. The graphics state can be
 * either updated or new bounds can be no longer apply.
 */
public interface GraphicsUpdater {

    /**
     * Notifies that the graphics have been updated.
     */
    void notifyGraphicsUpdated();

    /**
     * Notifies that the bounds han been updated (or don't apply any more).
     */
    void notifyBoundsUpdated();

}
