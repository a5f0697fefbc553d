package com.sellenia.positioning.analysis;
public enum PositioningMode { OCCASIONAL, TRACKING; }
