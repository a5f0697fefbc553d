package com.sellenia.visualization;

public class InterestRegion  {
}
