/*
 * Resolves a MAC address to the effective MAC used for it.
 */
package com.sellenia.sitesurvey.service.accesspoint;

import com.sellenia.wifi.MACAddress;

public interface ReplacedMacResolver {

    public MACAddress getEffectiveMac(MACAddress mac);

}
