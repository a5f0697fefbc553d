/*
 * Contract for reporting RSSI values for a given DeviceRssiValue to a consumer, each value paired
 * with a ChannelRateSample.
 */
package com.sellenia.walldetection;

import com.sellenia.visualization.rf.DeviceRssiValue;

import java.util.function.BiConsumer;

interface RssiSource {

	void forEachRssi(BiConsumer<ChannelRateSample, Double> consumer, DeviceRssiValue deviceRssiValue);

}
