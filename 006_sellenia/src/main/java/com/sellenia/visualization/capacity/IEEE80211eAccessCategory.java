package com.sellenia.visualization.capacity;
public enum IEEE80211eAccessCategory { IEEE_802_11_E_BE; }
