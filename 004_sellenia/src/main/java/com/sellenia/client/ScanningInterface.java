/*
 * Represents one scanning interface of a card and forwards its settings and scans to the
 * ClientGateway, passing itself so the gateway knows which interface is meant. Setters also
 * remember the last value applied, and some persist it to the gateway's Preferences, so
 * getLastScanningConfiguration can rebuild a configuration without querying the gateway.
 * storeConfig and saveCurrentConfig fill that remembered state; this is how a snapshot carries
 * settings over to a fresh object for the same interface.
 */
package com.sellenia.client;

import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.ScanningConfiguration;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.UnknownCard;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.Set;
import java.util.prefs.Preferences;

public class ScanningInterface {

    /**
     * Placeholder used when no real interface exists: index -1, UnknownCard, NullClientGateway and
     * the UNKNOWN chipset, and its scan always throws.
     */
    public static final ScanningInterface UNKNOWN = new ScanningInterface(UnknownCard.INSTANCE, -1, new NullClientGateway(), ChipSet.UNKNOWN) {
        public Scanning scan() throws ScanFailedException {
          throw new ScanFailedException();
        }
        @Override
        public String toString() {
            return "UnknownScanningInterface";
        }
    };  

    private final Card card;
    private final int interfaceIndex;
    private final ClientGateway gateway;
    private final ChipSet chipset;
    private final Preferences preferences;

    /**
     * Each remembered value stays null until it is set or stored, and getLastScanningConfiguration
     * then falls back to the gateway's current value.
     */
    private Integer lastChannelWaitTime = null;
    private ChannelSet lastChannels = null;
    private WlanScannerMode lastMode = null;
    private Set<WlanBand> lastBands = null;

    public ScanningInterface(Card card, int interfaceIndex, ClientGateway gateway, ChipSet chipset) {
        this.card = card;
        this.interfaceIndex = interfaceIndex;
        this.gateway = gateway;
        this.chipset = chipset;
        preferences = gateway.getPreferences();
    }

    public Card getCard() {
        return card;
    }

    public int getIndex() {
        return interfaceIndex;
    }

    public boolean hasChipSet(ChipSet set) {
        return chipset == set;
    }

    public void setMode(WlanScannerMode mode) {
        lastMode = mode;
        gateway.setMode(this, mode);
    }

    public WlanScannerMode getMode() {
        return gateway.getMode(this);
    }

    /**
     * The value is remembered, then pushed to the gateway, then persisted. If the gateway call
     * throws, nothing is persisted, but the remembered value has already changed.
     */
    public void setChannelWaitTime(int channelWaitTimeInMillis) {
        lastChannelWaitTime = channelWaitTimeInMillis;
        gateway.setChannelWaitTime(this, channelWaitTimeInMillis);
        preferences.putInt("channel_wait_time", channelWaitTimeInMillis);
    }

    public int getChannelWaitTime() {
        return gateway.getChannelWaitTime(this);
    }

    /**
     * Unlike the wait time, the channels are persisted in compressed form before the gateway is
     * told.
     */
    public void setScanChannels(ChannelSet channels) {
        lastChannels = channels;
        preferences.put("scan_channels", channels.asCompressedScanChannels());
        gateway.setScanChannels(this, channels);
    }

    public ChannelSet getScanChannels() {
        return gateway.getScanChannels(this);
    }
    
    public RegulatoryDomain getRegulatoryDomain() {
        return gateway.getRegulatoryDomain(this);
    }
    
    /**
     * The regulatory domain is neither remembered nor persisted, so it takes no part in
     * getLastScanningConfiguration.
     */
    public void setRegulatoryDomain(RegulatoryDomain regulatoryDomain) {
        gateway.setRegulatoryDomain(this, regulatoryDomain);
    }

    public void setScanBands(Set<WlanBand> bandSet) {
        setScanBands(bandSet, true);
    }

    /**
     * With storeToPreferences false the bands are still applied and remembered, but the stored
     * "scan_bands" value is left unchanged; the one-argument overload passes true.
     */
    public void setScanBands(Set<WlanBand> bandSet, boolean storeToPreferences) {
        lastBands = bandSet;
        gateway.setScanbands(this, bandSet);
        if (storeToPreferences) {
            preferences.put("scan_bands", WlanBand.toString(bandSet));
        }
    }

    public Set<WlanBand> getScanBands() {
        return gateway.getScanBands(this);
    }

    /**
     * Each part comes from remembered state where set and from the gateway otherwise. For example,
     * after only setMode(m), the result uses m with the gateway's current channels, bands and wait
     * time.
     */
    public ScanningConfiguration getLastScanningConfiguration() {
        int channelWaitTime;
        if (lastChannelWaitTime == null) {
            channelWaitTime = gateway.getChannelWaitTime(this);
        } else {
            channelWaitTime = lastChannelWaitTime;
        }
        ChannelSet channels;
        if (lastChannels == null) {
            channels = gateway.getScanChannels(this);
        } else {
            channels = lastChannels;
        }
        WlanScannerMode mode;
        if (lastMode == null) {
            mode = gateway.getMode(this);
        } else {
            mode = lastMode;
        }
        
        Set<WlanBand> bands;
        if (lastBands == null) {
            bands = gateway.getScanBands(this);
        } else {
            bands = lastBands;
        }
        return new ScanningConfiguration(channels, bands, mode, channelWaitTime);
    }

    /**
     * Always reads live gateway values and ignores remembered state, so it can differ from
     * getLastScanningConfiguration, for example after storeConfig.
     */
    public ScanningConfiguration getCurrentScanningConfiguration() {
        return new ScanningConfiguration(getScanChannels(), getScanBands(), getMode(), getChannelWaitTime());
    }

    public Scanning scan() throws ScanFailedException {
        return gateway.scan(this);
    }
    
    /**
     * Only remembers the values; nothing is sent to the gateway or persisted.
     */
    public void storeConfig(ScanningConfiguration config) {
        lastBands = config.getScanBands();
        lastChannels = config.getScanChannels();
        lastChannelWaitTime = config.getChannelWaitTime();
        lastMode = config.getMode();
    }

    public void saveCurrentConfig() {
        lastBands = gateway.getScanBands(this);
        lastChannels = gateway.getScanChannels(this);
        lastChannelWaitTime = gateway.getChannelWaitTime(this);
        lastMode = gateway.getMode(this);
    }

    public boolean canChangeChannelWaitTime() {
        return gateway.isAbleToChangeChannelWaitTime(this);
    }

    public boolean canChangeScanBands() {
        return gateway.isAbleToChangeBands(this);
    }

    public boolean canChangeScanChannels() {
        return gateway.isAbleToChangeChannels(this);
    }

    /**
     * Uses only card and index, a subset of the fields that equals compares, so equal objects
     * always hash alike.
     */
    @Override
    public int hashCode() {
        return card.hashCode() ^ interfaceIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Because the classes must match exactly, the anonymous UNKNOWN subclass never equals a
        // plain instance.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        ScanningInterface that = (ScanningInterface) obj;
        return that.card.equals(this.card) && that.interfaceIndex == this.interfaceIndex && that.gateway.equals(this.gateway) && that.chipset == this.chipset;
    }

    @Override
    public String toString() {
        return "ScanningInterface<index: " + interfaceIndex + ", card: " + card + ">";
    }

    /**
     * Narrows scanning to that single channel before handing the channel to the gateway; neither
     * step touches remembered or persisted state.
     */
    public void setT301CommunicationChannel(Channel channel) {
        gateway.setScanChannels(this, ChannelSet.fromChannels(channel));
        gateway.setT301CommunicationChannel(this, channel);
    }

}
