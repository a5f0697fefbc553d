/*
 * Stands in for a client gateway when no wireless client is present. It reports zero cards and
 * throws for any card lookup, and each scan throws ScanFailedException. All capability checks
 * return false. Getters return empty or default values, and setters and listener registration do
 * nothing. getPreferences returns null rather than a preferences node.
 */
package com.sellenia.client;

import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.Collections;
import java.util.Set;
import java.util.prefs.Preferences;

/**
 * When there is no client found this class is used.
 *
 */
public class NullClientGateway extends AbstractClientGateway {

    @Override
    protected Card getCardInformation(int handleIndex) {
        // No index is in range, because getNumberOfCards reports zero cards.
        throw new IndexOutOfBoundsException();
    }

    @Override
    protected int getNumberOfCards() {
        return 0;
    }

    /**
     * Always returns an empty set, since we don't have cards.
     *
     * @return empty set
     */
    @Override
    public Set<WlanBand> getScanBands(ScanningInterface scanningInterface) {
        return Collections.emptySet();
    }

    @Override
    public Scanning scan(ScanningInterface scanningInterface) throws ScanFailedException {
        // Scanning always fails here, so callers reach their ScanFailedException handling even
        // when they hold an interface.
        throw new ScanFailedException();
    }

    @Override
    public void addDeviceEventListener(UpdateListener listener) {
        // NOP
    }

    @Override
    public void removeDeviceEventListener(UpdateListener listener) {
        // NOP
    }

//=================HANDLES===================================================
    @Override
    public void setChannelWaitTime(ScanningInterface scanningInterface, int waitTimeSelection) {
    }

    @Override
    public int getChannelWaitTime(ScanningInterface scanningInterface) {
        // Reports 0; since isAbleToChangeChannelWaitTime is false and the setter ignores its
        // input, this value never changes.
        return 0;
    }

    @Override
    public boolean isAbleToChangeChannelWaitTime(ScanningInterface scanningInterface) {
        return false;
    }

    @Override
    public ChannelSet getScanChannels(ScanningInterface scanningInterface) {
        // Empty, because there is no card to scan with, and setScanChannels does not store
        // anything.
        return ChannelSet.EMPTY;
    }

    @Override
    public boolean isAbleToChangeBands(ScanningInterface scanningInterface) {
        return false;
    }

    @Override
    public boolean isAbleToChangeChannels(ScanningInterface scanningInterface) {
        return false;
    }

    @Override
    public void setMode(ScanningInterface scanningInterface, WlanScannerMode mode) {
    }

    @Override
    public WlanScannerMode getMode(ScanningInterface scanningInterface) {
        return WlanScannerMode.SURVEY_MODE;
    }

    @Override
    public void setScanChannels(ScanningInterface scanningInterface, ChannelSet channels) {
    }

    @Override
    public void setScanbands(ScanningInterface scanningInterface, Set<WlanBand> bands) {
    }

    @Override
    protected ChipSet getChipset(int handleIndex) {
        // Never reached through a card, since there are none, but it answers UNKNOWN for any
        // index.
        return ChipSet.UNKNOWN;
    }

    @Override
    public Preferences getPreferences() {
        // Returns null rather than a node, so a caller gets no preferences to read or write from
        // this gateway.
        return null;
    }

    @Override
    public RegulatoryDomain getRegulatoryDomain(ScanningInterface scanningInterface) {
        // The default domain, even after setRegulatoryDomain is called, because that setter stores
        // nothing.
        return RegulatoryDomain.defaultDomain();
    }

    @Override
    public void setRegulatoryDomain(ScanningInterface scanningInterface, RegulatoryDomain domain) {
    }

    @Override
    public void setT301CommunicationChannel(ScanningInterface scanningInterface, Channel communicationChannel) {
        // NOP
    }
}
