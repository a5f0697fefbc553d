package com.sellenia.math; public class DoubleIntervalMath { }
