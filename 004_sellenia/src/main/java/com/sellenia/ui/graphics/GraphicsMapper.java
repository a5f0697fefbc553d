package com.sellenia.ui.graphics;

/**
 * Mapper of graphics on demand. The returned graphics
 * element from the {@link #getGraphics()} warantees that
 * one gets the graphics generated.
 */
public interface GraphicsMapper {
    
    /**
     * Gets the graphics contents as a graphics element.
     * 
     * @return graphics element 
     */
    GraphicsElement getGraphics();
    
    /**
     * Updates the graphics. Updated graphics can be retrieved with
     * {@link #getGraphics()}.
     * After updating the graphics {@link GraphicsMapperListener#repaintRequested()}
     * of added listeners is invoked.
     */
    void updateGraphics();
    
    /**
     * Adds the listener to the graphics mapper.
     * 
     * @param listener the listener 
     */
    void addGraphicsMapperListener(GraphicsMapperListener listener);
    
    /**
     * Removed the listener from the graphics mapper.
     *      
     * @param listener the listener
     */
    void removeGraphicsMapperListener(GraphicsMapperListener listener);
}
