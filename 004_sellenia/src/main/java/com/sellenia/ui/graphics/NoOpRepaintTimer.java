package com.sellenia.ui.graphics;

/**
 * Singleton repaint timer than does never repaint.
 */
public class NoOpRepaintTimer implements RepaintTimer {

    public static final RepaintTimer INSTANCE = new NoOpRepaintTimer(); 

    public void reset() {
        // nop
    }

    /**
     * Always reports that no repaint is due.
     */
    public boolean isRunning() {
        return false;
    }


}
