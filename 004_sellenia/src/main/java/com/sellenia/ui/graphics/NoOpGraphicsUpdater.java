package com.sellenia.ui.graphics;

/**
 * A no operation updater for graphics states.
 */
public class NoOpGraphicsUpdater implements GraphicsUpdater {
    
    /**
     * For callers that need no update notices; both calls are ignored.
     */
    public void notifyBoundsUpdated() {
        // nop
    }
    
    public void notifyGraphicsUpdated() {
        // nop
    }

}
