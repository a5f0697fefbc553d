package com.sellenia.visualization;

public interface GeneralRangeListener  {
}
