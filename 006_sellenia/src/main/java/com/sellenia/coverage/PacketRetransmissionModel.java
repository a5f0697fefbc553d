package com.sellenia.coverage;

import com.sellenia.math.series.Average;
import com.sellenia.visualization.capacity.IEEE80211ModulationAndCodingScheme;

import org.apache.log4j.Logger;

/**
 * Models the impact of retransmissions inside the 802.11 wlan mac layer.
 *
 */
public class PacketRetransmissionModel implements ModulationCoding {

    public final static Logger logger = Logger.getLogger( "com.sellenia.wifi.capacity");

    /**
     * Retry limit used for packets below the size threshold.
     */
    private final int smallPacketRetryLimit = 7;

    /** Retry limit used for packets at or above the size threshold. */
    private final int largePacketRetryLimit = 4;

    /**
     * Threshold in bits that separates the two retry limits.
     */
    private final int packetSizeThresholdBits = 3000;

    private IEEE80211ModulationAndCodingScheme modulationScheme;

    private double bitRateMbps;

    /** The estimated error rate per bit, or NaN if not set. */
    private double packetErrorRate;


    PacketRetransmissionModel() {
    }

    /**
     * Sets the current modulation and coding scheme in use.
     *
     * @param modulationScheme
     *            the requested modulation and coding scheme
     * @param bitRateMbps
     *            the requested bit rate, in megabits per second
     */
    @Override
    public void setRate(final IEEE80211ModulationAndCodingScheme modulationScheme,
                        final double bitRateMbps) {
        this.modulationScheme = modulationScheme;
        this.bitRateMbps = bitRateMbps;
        // The margin is reset on every rate change, so a margin from the previous rate never
        // carries over. getRate treats NaN as a zero error rate.
        packetErrorRate = Double.NaN;
    }

    /**
     * Sets the "margin", an estimate of the error rate per bit.
     *
     * @param packetErrorRate
     *            the error rate per bit
     */
    @Override
    public void setMargin(final double packetErrorRate) {
        this.packetErrorRate = packetErrorRate;
    }


    @Override
    public double getRate(final int packetSizeBytes) {
        double per = Double.NaN;
        if (!Double.isNaN(packetErrorRate)) {
            per = packetErrorRate;
        } else {
            per = 0.0;
        }

        // Compute Packet error rate based on Bit error rate
        per = 1.0 - Math.pow(1.0 - per, packetSizeBytes * 8);
        if (logger.isDebugEnabled()) {
            logger.debug("packetSizeBytes:" + packetSizeBytes + " per:" + per);
        }

        // Try to estimate the amount the rate is reduced due to retransmissions.
        int retryLimit = largePacketRetryLimit;
        // The 7-retry limit applies below 3000 bits. For example, 300 bytes (2400 bits) gets 7
        // retries, while 1500 bytes gets 4.
        if (packetSizeBytes * 8 < packetSizeThresholdBits) {
            retryLimit = smallPacketRetryLimit;
        }
        final Average average = new Average();
        // Transmission count i+1 is weighted by per^i * (1 - per); the last count takes all of
        // per^limit, so the weights sum to 1. With per 0.5 and limit 4 the weights are 0.5, 0.25,
        // 0.125, 0.0625, 0.0625. With per 0, all the weight falls on a single transmission.
        for (int i = 0; i <= retryLimit; i++) {
            double cost = Math.pow(per, i) * (1 - per);
            if (i == retryLimit) {
                cost = Math.pow(per, i);
            }
            average.update(i + 1, cost);
        }
        return average.getAverage();
    }
}
