package com.sellenia.geometry2d; public class UndirectionalEdge2D extends Edge2D { }
