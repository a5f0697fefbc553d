package com.sellenia.geometry2d; public class Edge2D { }
