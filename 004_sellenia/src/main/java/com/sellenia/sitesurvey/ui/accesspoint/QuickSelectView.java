/*
 * View for quick access point selection. It is filled with the four lists to choose from, reports
 * choices to registered listeners and shows a help text.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.Network;

import java.util.List;

public interface QuickSelectView {

    void show(List<Network> networkList, List<Channel> channelList, List<WlanBandOption> bandList, List<AccessPointService.AccessPointTypeCode> accessPointTypeList);

    void addQuickSelectListener(QuickSelectListener listener);

    void setHelpText(String string);

}
