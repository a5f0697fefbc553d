package com.sellenia.geometry2d; public class Polygon2D { }
