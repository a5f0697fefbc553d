package com.sellenia.ui.graphics;

/**
 * JGraphics repaints on graphicsUpdated, and resizes, revalidates and repaints on boundsUpdated.
 */
public interface GraphicsModelListener {

    /**
     * The graphics of the {@link GraphicsModel} have been updated,
     * the new graphics will be painted.
     */
    public void graphicsUpdated();

    /**
     * The bounds of the graphics model have been updated, therefor
     * a listener might want all changes which are relevant for there
     * rendering (e.g. scene scaling) after the update.
     */
    public void boundsUpdated();
}
