package com.sellenia.visualization;

public class Quality  {
}
