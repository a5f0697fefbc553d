/*
 * Simulates a client gateway by replaying a recorded survey. setRecording installs the recording's
 * card as the only card, builds a ScanningTimeMachine from the recording and notifies device
 * listeners. scan asks that machine for the next scanning, whose times are moved onto the current
 * clock. It then blocks through the DelayService until that scanning's end, so replay follows the
 * recorded pace. The band, channel, mode and domain setters ignore their input, and the matching
 * getters report fixed values.
 */
package com.sellenia.client.testing;

import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.AbstractClientGateway;
import com.sellenia.client.ScanFailedException;
import com.sellenia.client.ScanningInterface;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.survey.recording.NullRecording;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

public class RecordingClientGateway extends AbstractClientGateway {

    /**
     * Used by scan to hold back each scanning until its shifted end time.
     */
    private final DelayService delayService;
    private final TimeSource timeSource;
    /**
     * Empty until a non-null recording is set, then holding only that recording's card, so the
     * only valid handle is 0.
     */
    private List<Card> cards;
    /**
     * Null until setRecording is first called; scan fails while it is null.
     */
    private ScanningTimeMachine scanningTimeMachine;
    private UpdateSupport deviceListUpdateSupport = new UpdateSupport();

    public RecordingClientGateway() {
        this(new DefaultDelayService(), SystemClock.timeSource());
    }
    
    /**
     * The time source is handed to each ScanningTimeMachine to anchor replayed times; the
     * no-argument form uses the system clock and a timer-based delay.
     */
    public RecordingClientGateway(DelayService delayService, TimeSource timeSource) {
        this.delayService = delayService;
        this.timeSource = timeSource;
        this.cards = Collections.emptyList();
    }
    
    @Override
    protected Card getCardInformation(int cardHandle) {
        // An invalid handle makes List.get throw IndexOutOfBoundsException.
        return cards.get(cardHandle);
    }

    @Override
    protected int getNumberOfCards() {
        return cards.size();
    }

    public Set<WlanBand> getScanBands(ScanningInterface scanningInterface) {
        return Collections.emptySet();
    }

    public ChannelSet getScanChannels(ScanningInterface scanningInterface) {
        return null;
    }

    public int getChannelWaitTime(ScanningInterface scanningInterface) {
        return 0;
    }

    public boolean isAbleToChangeBands(ScanningInterface scanningInterface) {
        return false;
    }

    public boolean isAbleToChangeChannelWaitTime(
            ScanningInterface scanningInterface) {
        return false;
    }

    public boolean isAbleToChangeChannels(ScanningInterface scanningInterface) {
        return false;
    }

    /**
     * Synchronized with setRecording, so a recording cannot be swapped while a scan is waiting;
     * the lock is held for the whole delay.
     */
    public synchronized Scanning scan(ScanningInterface scanningInterface) throws ScanFailedException {
        if (scanningTimeMachine == null) {
            throw new ScanFailedException();
        }
        Scanning scanning = scanningTimeMachine.nextScanning(scanningInterface);
        // Null means the current recording has no scannings.
        if (scanning == null) {
            throw new ScanFailedException();
        }
        try {
            // Returns only after the replayed scanning's end, so successive calls are spaced like
            // the recording.
            delayService.waitUntil(scanning.getTimeIterval().end());
            return scanning;
        }
        catch (InterruptedException e) {
            // Interruption is reported as a scan failure with the cause attached.
            throw new ScanFailedException(e);
        }
    }

    public void setChannelWaitTime(ScanningInterface scanningInterface,
            int channelWaitTimeInMilliseconds) {
        // dummy;
    }

    public void setMode(ScanningInterface scanningInterface,
            WlanScannerMode mode) {
        // dummy;
    }

    public void addDeviceEventListener(UpdateListener listener) {
        deviceListUpdateSupport.addUpdateListener(listener);
    }

    public void removeDeviceEventListener(UpdateListener listener) {
        deviceListUpdateSupport.removeUpdateListener(listener);
    }

    public WlanScannerMode getMode(ScanningInterface scanningInterface) {
        return WlanScannerMode.SURVEY_MODE;
    }

    public void setScanChannels(ScanningInterface scanningInterface,
            ChannelSet availableChannels) {
        // dummy
    }

    public void setScanbands(ScanningInterface scanningInterface,
            Set<WlanBand> bands) {
        // dummy
    }

    protected ChipSet getChipset(int cardHandle) {
        return ChipSet.UNKNOWN;
    }

    public Preferences getPreferences() {
        return null;
    }

    public synchronized void setRecording(Recording recording) {
        // A null recording is replaced by NullRecording, so the time machine is not null after
        // this call.
        if (recording == null) {
            cards = Collections.emptyList();
            scanningTimeMachine = new ScanningTimeMachine(NullRecording.INSTANCE, timeSource);
        }
        else {
            cards = new ArrayList<Card>();
            cards.add(recording.getCard());

            scanningTimeMachine = new ScanningTimeMachine(recording, timeSource);
        }
        // Listeners are told on every call, since the card list is replaced even when the
        // recording is the same.
        deviceListUpdateSupport.stateUpdated();
    }

    public void setT301CommunicationChannel(
            ScanningInterface scanningInterface,
            Channel communicationChannel
            ) {
    }

    public RegulatoryDomain getRegulatoryDomain(ScanningInterface scanningInterface) {
        return RegulatoryDomain.defaultDomain();
    }

    public void setRegulatoryDomain(ScanningInterface scanningInterface,
            RegulatoryDomain domain) {
        // dummy
    }
}
