package com.sellenia.geometry2d; public class Circle2D { }
