/*
 * Maps an observed MAC, SSID and channel to a physical signal source id.
 */
package com.sellenia.environment;

public interface LogicalToPhysicalSignalSourceMapping
{
	public long getPhysicalSignalSourceId(
		long macAddress, 
		String ssid, 
		int channel);
}
