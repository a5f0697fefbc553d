package com.sellenia.visualization;

public interface Cluster  {
}
