package com.sellenia.geometry2d.util; public class VectorUtils2D { }
