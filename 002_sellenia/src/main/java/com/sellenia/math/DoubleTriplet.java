package com.sellenia.math; public class DoubleTriplet { }
