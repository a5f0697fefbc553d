package com.sellenia.geometry2d; public class LinearRing2D { }
