package com.sellenia.visualization.capacity;

/**
 * The noise floor a client receiver sees on a channel.
 */
public interface NoiseFloorModel {

    /**
     * @return the noise floor on the channel, in dBm
     */
    double getNoiseFloorDbm(int channel);
}
