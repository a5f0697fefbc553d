package com.sellenia.positioning.quantity;

import com.sellenia.visualization.WLAN_BAND;

/**
 * Scan coverage is declared in one of two ways: the setAll methods mark everything as scanned, and
 * the add methods list channels, networks and bands one at a time. Signals are added with
 * addSignalStrength in the order that its comment requires.
 */
public interface WlanMeasurementBuilder extends QuantityMeasurementBuilder {

	
    /** Call this if listener.channelScanEnded does not necessary have all channels scanned.
	 */
	public void setAllChannelsScanned();
	
	/** Call this if we are interested in all the networks scanned.
	 */
	public void setAllNetworksScanned();

	/** Call this if we are interested in all the bands scanned.
	 */
	public void setAllBandsScanned();

	/** Call just for channels which has been scanned (all networks of the channel has been seen).
	 */
	public void addScannedChannel(int channel);

	/** Add network scanned (may be mac or ssid).
	 */
	public void addScannedNetwork(String ssidOrMac);

	/**
	 * Takes WLAN_BAND from the visualization package, not QuantityConstants.WLAN_Band.
	 */
	public void addScannedBand(WLAN_BAND band);

	/** Adds a signal level from the WLAN adapter scan directly.
	 * (of course, this requires WLAN adapter/driver pair).
	 * strengeth times must be in descending order (huomattava!).
	 * @param channelNum >= 1
	 * @param band for scan data handling
	 * @param strengthLevel the level of the scan between min & max (most uniformly distributed instances)
	 * @param ssid				method may not merge the scans with same network name and different mac address...
	 * @param mac				...unless MAC type networks are filtered these scan results away
	 */
	public void addSignalStrength(double strengthLevel,
	                                                 String ssid,
	                                                 String mac,
	                                                 int channelNum,
	                                                 WLAN_BAND band);
	
    
	/** Mark whether this is full or partial scan. 
	 * 
	 * @param partialScan
	 */
	public void setPartialScan(boolean partialScan);
	
}
