package com.sellenia.geometry2d.util; public class EdgeUtils2D { }
