package com.sellenia.visualization;

public class DataRate  {
}
