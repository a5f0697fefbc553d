package com.sellenia.walldetection;

/**
 * Allows reuse of temporary model state between calls.
 */
public interface OverlapContext { }
