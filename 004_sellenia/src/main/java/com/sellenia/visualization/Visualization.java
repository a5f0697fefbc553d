package com.sellenia.visualization;

/**
 * This is the super interface for all visualization interfaces and is equal to
 * the {@link VisualizationAreaFactory} interface plus some additional
 * requirements. These additional requirements enables clients to set a
 * visualization to an initial state and to apply different visualization
 * requirements to that visualization.
 * 
 */
public interface Visualization extends VisualizationAreaFactory {

    /**
     * Accessor to the visualization key which is used to select
     * visualizations.
     * @return the key of the current visualization
     */
    String getName();
    
    /**
     * setter to apply a new set of visualization requirements to the visualization.
     * @param ranges visualization requirements
     */
    void setRanges(final Range[] ranges);
    
    /** resets the visualization to an inital state. */
    void reset();
    
}
