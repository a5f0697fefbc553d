package com.sellenia.geometry2d; public class MultiPolygon2D { }
