package com.sellenia.ui.graphics;

/**
 * Notified by a GraphicsMapper. LazyMapperGraphicsElement marks its element dirty on each call.
 */
public interface GraphicsMapperListener {

    /**
     * This method is invoked if a repaint is requested.
     * The graphics can be retrieved from the corresponding
     * graphics mapper.
     */
    void repaintRequested();

}
