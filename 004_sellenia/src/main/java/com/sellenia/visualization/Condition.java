package com.sellenia.visualization;

public class Condition  {
}
