package com.sellenia.math; public class IDPoint extends com.sellenia.geometry2d.Point2D { }
