package com.sellenia.visualization;

public class DataRateSetup  {
}
