package com.sellenia.visualization.capacity;

public class IEEE80211MacParameters  {
}
