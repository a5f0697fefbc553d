package com.sellenia.geometry2d; public class Point2D { }
