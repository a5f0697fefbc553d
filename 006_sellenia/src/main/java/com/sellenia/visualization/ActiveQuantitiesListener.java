package com.sellenia.visualization;

public interface ActiveQuantitiesListener  {
}
