package com.sellenia.geometry2d.builder; public class Polygon2DBuilder { }
