package com.sellenia.visualization;
public enum WLAN_BAND { A, B, G, N, N_EXTENSION_CHANNEL, UNKNOWN; }
