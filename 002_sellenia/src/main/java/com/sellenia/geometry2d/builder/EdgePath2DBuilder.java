package com.sellenia.geometry2d.builder; public class EdgePath2DBuilder { }
