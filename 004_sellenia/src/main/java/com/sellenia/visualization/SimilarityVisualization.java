package com.sellenia.visualization;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.system.PositioningSystem;

/**
 * An instance of SimilarityVisualization is responsible for providing a (single) visualization
 * based on similarity clustering.
 * 
 */
public interface SimilarityVisualization {

    /**
     * Hands over the positioning system, model service and region of interest for this
     * visualization.
     */
    public void initialize(PositioningSystem    mainPoSy,
                           ModelService         modelService,
                           InterestRegion       region);
    
    /**
     * Translate any active baseline to regularly calibrated models.
     */
    public void reset();
    
    /**
     * Calculate most similar clusters.
     */
    public Cluster[] calculateClusters();
    
}
