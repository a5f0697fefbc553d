package com.sellenia.geometry2d.builder; public class LinearRing2DBuilder { }
