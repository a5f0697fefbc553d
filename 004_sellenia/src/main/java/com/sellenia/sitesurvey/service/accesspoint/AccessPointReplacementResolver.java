package com.sellenia.sitesurvey.service.accesspoint;

import java.util.List;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.wifi.MACAddress;

/**
 * Gives the MAC address a BSSID has after the access point replacements: the first replacement
 * whose old access point the MAC belongs to renumbers it; any other MAC stays as it is.
 */
public class AccessPointReplacementResolver implements ReplacedMacResolver {

    private final List<AccessPointReplacementInfo> replacementInfos;

    /**
     * The list is read on each call, so later changes to it are followed.
     */
    public AccessPointReplacementResolver(List<AccessPointReplacementInfo> replacementInfos) {
        this.replacementInfos = replacementInfos;
    }

    @Override
    public MACAddress getEffectiveMac(MACAddress mac) {
        for (AccessPointReplacementInfo info : replacementInfos) {
            if (info.matchesOldMac(mac)) {
                return info.getEffectiveMac(mac);
            }
        }
        return mac;
    }
}
