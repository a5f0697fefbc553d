package com.sellenia.visualization;

public interface NextGenerationSimilarityVisualization  {
}
