package com.sellenia.visualization;

public class NullVisualizationProgress  {
}
