package com.sellenia.visualization;

public interface Range  {
}
