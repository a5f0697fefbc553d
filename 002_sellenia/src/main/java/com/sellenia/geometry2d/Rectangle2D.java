package com.sellenia.geometry2d; public class Rectangle2D { }
