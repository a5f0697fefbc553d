package com.sellenia.visualization;

public class DefaultRange  {
}
