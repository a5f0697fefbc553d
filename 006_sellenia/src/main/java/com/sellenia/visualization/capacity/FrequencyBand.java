package com.sellenia.visualization.capacity;
public enum FrequencyBand { TWO, FIVE, UNKNOWN; }
