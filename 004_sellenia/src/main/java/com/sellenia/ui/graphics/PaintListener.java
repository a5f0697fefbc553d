package com.sellenia.ui.graphics;

/**
 * Listener for monitoring the rendering length,
 * or to count the paints.
 * The listeners are called as the JGraphics is painted.
 */
public interface PaintListener {

    /**
     * This method is invoked at the start of paint process by
     * the JGraphics.
     */
    void paintStarted();
    
    /**
     * This method is invoked at the end of paint process by
     * the JGraphics.
     */
    void paintCompleted();
}
