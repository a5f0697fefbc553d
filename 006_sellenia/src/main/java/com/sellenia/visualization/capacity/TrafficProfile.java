package com.sellenia.visualization.capacity;

public class TrafficProfile  {
}
