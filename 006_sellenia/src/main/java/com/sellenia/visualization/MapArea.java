package com.sellenia.visualization;

public class MapArea  {
}
