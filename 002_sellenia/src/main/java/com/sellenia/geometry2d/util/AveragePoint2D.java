package com.sellenia.geometry2d.util; public class AveragePoint2D { }
