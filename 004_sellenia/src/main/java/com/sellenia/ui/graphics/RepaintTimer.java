package com.sellenia.ui.graphics;

/**
 * FPS limit for preventing too much time being spent
 * for repainting.
 */
public interface RepaintTimer {
    
    /**
     * Reset the repainting timing state 
     * to it's initial values.
     */
    void reset();
    
    /**
     * @return true|false if the next repaint is due anytime soon.
     */
    boolean isRunning();
}
