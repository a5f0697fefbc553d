package com.sellenia.walldetection;

import com.sellenia.visualization.rf.DeviceRssiValue;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.wifi.ie.helper.GuardIntervalMode;

/**
 * A data rate a client may get from an access point radio: the signal it needs, the SNR it
 * needs and the bit rate.
 */
public class ChannelRateSample {

    private final ApId apId;
    private final DeviceRssiValue minSignal;
    private final double minSnrDb;
    private final double bitRateMbps;
    private final RateIdentity rateIdentity;
    private final GuardIntervalMode guardIntervalMode;
    private final NextGenerationRadioBandChannel channel;
    private final InformationElementLookup capabilities;

    public ChannelRateSample(ApId apId, DeviceRssiValue minSignal, double minSnrDb, double bitRateMbps,
            RateIdentity rateIdentity, GuardIntervalMode guardIntervalMode, NextGenerationRadioBandChannel channel,
            InformationElementLookup capabilities) {
        this.apId = apId;
        this.minSignal = minSignal;
        this.minSnrDb = minSnrDb;
        this.bitRateMbps = bitRateMbps;
        this.rateIdentity = rateIdentity;
        this.guardIntervalMode = guardIntervalMode;
        this.channel = channel;
        this.capabilities = capabilities;
    }

    public ApId getApId() {
        return apId;
    }

    public double getMinSnrDb() {
        return minSnrDb;
    }

    public double getBitRateMbps() {
        return bitRateMbps;
    }

    /**
     * @return the bit rate of the sample, in Mbps
     */
    public double getValue() {
        return bitRateMbps;
    }

    public NextGenerationRadioBandChannel getChannel() {
        return channel;
    }

    public InformationElementLookup getCapabilities() {
        return capabilities;
    }

    @Override
    public String toString() {
        return "ChannelRateSample " + apId + " " + bitRateMbps + "Mbps " + rateIdentity;
    }
}
