package com.sellenia.visualization;

public class DataRateSettings  {
}
