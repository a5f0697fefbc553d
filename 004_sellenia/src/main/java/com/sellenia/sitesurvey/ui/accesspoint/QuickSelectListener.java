/*
 * Callback for quick selection changes, with one method for each filter: networks, channels, bands
 * and access point types. Each method receives the full list now chosen for its filter.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.Network;

import java.util.List;

public interface QuickSelectListener {

    void networkUpdated(List<Network> networks);

    void channelUpdated(List<Channel> channels);

    void bandUpdated(List<WlanBandOption> bands);

    void accessPointTypeUpdated(List<AccessPointService.AccessPointTypeCode> accessPointTypes);

}
