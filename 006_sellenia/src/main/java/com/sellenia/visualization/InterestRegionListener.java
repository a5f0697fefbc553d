package com.sellenia.visualization;

public interface InterestRegionListener  {
}
