package com.sellenia.geometry2d.util; public class PolygonPlotHelper { }
