package com.sellenia.positioning.quantity;

/**
 * Implementing classes inherit WLAN_Band. Reordering its constants changes their ordinal() values.
 */
public interface QuantityConstants {

	/** Wlan standard (hardware driver layer) determines signal strengths in different scales,
	 * and also differences in the bias. But bias is not relevant for a single signal, 
	 * but when this is compared with signals from other access points.
	 * This is one reason why measurement builders have separate method for any
	 * signal strength setting.
	 * Note that 802.11b & 802.11g are estimated to have the same signal strengths
	 * after background noise is subtracted. 
	 *
	 */
	public enum WLAN_Band {
		WLAN_802_11a,
		WLAN_802_11b,
		WLAN_802_11g
	}


}
