package com.sellenia.math; public class IntegerHistogram { }
