package com.sellenia.visualization.capacity;

public interface MediumUsageEstimator  {
}
