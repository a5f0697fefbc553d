package com.sellenia.geometry2d; public interface Positional2D { }
