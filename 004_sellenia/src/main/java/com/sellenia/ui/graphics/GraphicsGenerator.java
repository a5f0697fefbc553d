package com.sellenia.ui.graphics;

/**
 * Generator generates graphics on demand.
 */
public interface GraphicsGenerator {

    /**
     * Generate the graphics, store in it in the element returned
     * by the {@link GraphicsMapper}.
     */
    void generateGraphics();
}
