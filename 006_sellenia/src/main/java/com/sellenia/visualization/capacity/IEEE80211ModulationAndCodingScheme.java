package com.sellenia.visualization.capacity;
public enum IEEE80211ModulationAndCodingScheme { X; }
