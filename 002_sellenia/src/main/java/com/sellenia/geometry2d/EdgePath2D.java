package com.sellenia.geometry2d; public class EdgePath2D { }
