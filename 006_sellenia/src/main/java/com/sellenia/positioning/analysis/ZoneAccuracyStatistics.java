package com.sellenia.positioning.analysis;

public class ZoneAccuracyStatistics  {
}
