/*
 * Implements ReplacedMacResolver as an identity mapping: getEffectiveMac returns the address it
 * receives, and the private constructor makes INSTANCE the only object.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.sitesurvey.service.accesspoint.ReplacedMacResolver;
import com.sellenia.wifi.MACAddress;

public class TrivialReplacedMacResolver implements ReplacedMacResolver {
	public static final TrivialReplacedMacResolver INSTANCE = new TrivialReplacedMacResolver();

	private TrivialReplacedMacResolver() {
		
	}
	
	@Override
	public MACAddress getEffectiveMac(MACAddress originalMac) {
		return originalMac;
	}
	
}
