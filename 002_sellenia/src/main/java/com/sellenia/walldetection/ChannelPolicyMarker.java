package com.sellenia.walldetection;

/**
 * Marker interface.
 */
public interface ChannelPolicyMarker {
}
