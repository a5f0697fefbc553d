package com.sellenia.visualization;

public interface NextGenerationVisualization  {
}
