package com.sellenia.visualization;

/**
 * A visualization of places that look alike to the positioning, found as clusters.
 */
public interface NextGenerationSimilarityVisualization extends NextGenerationVisualization {

    Cluster[] calculateClusters() throws InterruptedException;
}
