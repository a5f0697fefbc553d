package com.sellenia.client;

import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

/**
 * Access to the Wi-Fi cards of this machine: lists their scanning interfaces, scans with them and
 * reads or changes their scan settings.
 */
public interface ClientGateway {

    List<ScanningInterface> createScanningInterfaceList();

    Scanning scan(ScanningInterface scanningInterface) throws ScanFailedException;

    /**
     * The listener is told when cards are added or removed.
     */
    void addDeviceEventListener(UpdateListener listener);

    void removeDeviceEventListener(UpdateListener listener);

    Set<WlanBand> getScanBands(ScanningInterface scanningInterface);

    void setScanbands(ScanningInterface scanningInterface, Set<WlanBand> bands);

    ChannelSet getScanChannels(ScanningInterface scanningInterface);

    void setScanChannels(ScanningInterface scanningInterface, ChannelSet channels);

    int getChannelWaitTime(ScanningInterface scanningInterface);

    void setChannelWaitTime(ScanningInterface scanningInterface, int waitTimeSelection);

    WlanScannerMode getMode(ScanningInterface scanningInterface);

    void setMode(ScanningInterface scanningInterface, WlanScannerMode mode);

    boolean isAbleToChangeChannelWaitTime(ScanningInterface scanningInterface);

    boolean isAbleToChangeBands(ScanningInterface scanningInterface);

    boolean isAbleToChangeChannels(ScanningInterface scanningInterface);

    RegulatoryDomain getRegulatoryDomain(ScanningInterface scanningInterface);

    void setRegulatoryDomain(ScanningInterface scanningInterface, RegulatoryDomain domain);

    void setT301CommunicationChannel(ScanningInterface scanningInterface, Channel communicationChannel);

    /**
     * The preferences node where the gateway keeps interface settings; may be null.
     */
    Preferences getPreferences();
}
