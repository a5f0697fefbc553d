package com.sellenia.ui.graphics;

/**
 * Calculates the time spent for generating and painting
 * the graphics and returned the frames per seconds that.
 */
public class PaintCounter implements PaintListener{
    private long startTime;
    private long paints;
    private long totalTimeForAllPaints;

    public void paintStarted() {
        startTime = System.currentTimeMillis();
    }
    
    public void paintCompleted() {
        long totalTime = System.currentTimeMillis() - startTime; 
        totalTimeForAllPaints += totalTime;
        paints++;
    }
    
    /**
     * Resets the paint counter to it's initial values.
     * FPS count is starting from 0 the next time.
     */
    public void reset() {
        // startTime is kept, so a paint in progress during reset still adds its full time.
        paints = 0;
        totalTimeForAllPaints = 0;
    }
    
    /**
     * @return the number of paints per second of total paint time
     */
    public float calculateFramesPerSecond() {
        float seconds = totalTimeForAllPaints / 1000f;
        // For example, 10 paints in 500 ms give 20. With zero total time, 0/0 gives NaN, and more
        // paints give Infinity.
        return paints / seconds;
    }
}
