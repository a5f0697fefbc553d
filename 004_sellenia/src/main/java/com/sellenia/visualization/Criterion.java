package com.sellenia.visualization;

public class Criterion  {
}
