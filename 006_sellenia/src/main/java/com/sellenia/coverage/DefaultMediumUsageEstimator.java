/*
 * Estimates what share of the wireless medium a traffic profile occupies at a given link rate and
 * signal-to-noise ratio. The constructor takes a throughput model and an error model from the
 * factory service. configure stores the band, profile and MAC settings. Both estimate methods then
 * build a data rate setup and pass it to computeMediumUsage. That method picks a modulation
 * scheme, primes both models, sums per-application airtime into a usage value, and records
 * intermediate figures in a debug object that getDebug returns.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.capacity.FrequencyBand;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.visualization.capacity.IEEE80211ModulationAndCodingScheme;
import com.sellenia.visualization.capacity.MediumUsageEstimator;
import com.sellenia.visualization.capacity.TrafficProfile;

import org.apache.log4j.Logger;

public class DefaultMediumUsageEstimator implements MediumUsageEstimator {
    public static final Logger logger = Logger.getLogger("com.sellenia.wifi.capacity");

    private DataRateSettings dataRateSettings;
    private FrequencyBand frequencyBand;
    private WLAN_BAND wlanBand;
    private TrafficProfile trafficProfile;
    private HighThroughputProperties highThroughputProperties;
    private ThroughputModel transmissionTimeEstimator;
    /**
     * Replaced by a fresh object on every computeMediumUsage call, so it holds figures from the
     * latest estimate only; it is null before the first estimate.
     */
    private MediumUsageEstimator.MUEDebugOutput debugOutput;
    private IEEE80211MacParameters macParameters;
    private ModulationCoding errorModel;

    /**
     * Both collaborators are looked up by role name and cast; "TransmissionTimeEstimator" is also
     * the role that TransmissionTimeEstimatorFactory registers.
     */
    DefaultMediumUsageEstimator(ObjectFactoryService factories) {
        transmissionTimeEstimator = (ThroughputModel)factories.createObject(
                "TransmissionTimeEstimator");
        errorModel = (ModulationCoding)factories.createObject(
                "IEEE80211ErrorModel");
    }

    /**
     * Must run before either estimate method, since computeMediumUsage dereferences the stored MAC
     * parameters and traffic profile; the references are stored as given.
     */
    @Override
    public void configure(DataRateSettings dataRateSettings, WLAN_BAND wlanBand,
            FrequencyBand frequencyBand, TrafficProfile trafficProfile,
            HighThroughputProperties highThroughputProperties, IEEE80211MacParameters macParameters) {
        this.dataRateSettings = dataRateSettings;
        this.wlanBand = wlanBand;
        this.frequencyBand = frequencyBand;
        this.trafficProfile = trafficProfile;
        this.highThroughputProperties = highThroughputProperties;
        this.macParameters = macParameters;
    }

    /**
     * The SNR is the dB difference between signal and noise, e.g. -60 dBm over a -90 dBm floor
     * gives 30 dB; SignalQualityEstimator then chooses the MAC bitrate from signal strength, setup
     * and SNR.
     */
    public double estimateMediumUsageFromRssi(double receivedSignalStrengthDbm, double noiseDbm, double maxLoad) {
        DataRateSetup setup = SignalQualityEstimator.getDataRateSetup(dataRateSettings,
                wlanBand);
        double snr = receivedSignalStrengthDbm - noiseDbm;
        double macBitrateMbps = SignalQualityEstimator.resolveDataRate(receivedSignalStrengthDbm, setup, snr, wlanBand);
        // maxLoad is passed in the maxDataRate position, where it scales every application's
        // packet rate.
        return computeMediumUsage(snr, macBitrateMbps, maxLoad, setup);
    }

    /**
     * Uses the caller's SNR and bitrate directly, skipping the rate resolution done in
     * estimateMediumUsageFromRssi.
     */
    @Override
    public double estimateMediumUsage(double snr, double macBitrateMbps, double maxDataRate) {
        DataRateSetup setup = SignalQualityEstimator.getDataRateSetup(dataRateSettings, wlanBand);
        return computeMediumUsage(snr, macBitrateMbps, maxDataRate, setup);
    }

    private double computeMediumUsage(double snr, double macBitrateMbps, double maxDataRate,
            DataRateSetup setup) {
        debugOutput = new MUEDebugOutput();
        debugOutput.snr = snr;
        debugOutput.macBitrateMbps = macBitrateMbps;

        // The scheme is chosen from band and bitrate, and the error model is set to it with the
        // SNR before the loop asks it for per-packet transmission counts.
        IEEE80211ModulationAndCodingScheme mode = ModulationSchemeSelector.findModulationScheme(wlanBand, macBitrateMbps);
        errorModel.setRate(mode, snr);
        // NaN marks an unset user BER; any other value is passed to setMargin after setRate.
        if (!Double.isNaN(macParameters.userDefinedBer)) {
            errorModel.setMargin(macParameters.userDefinedBer);
        }
        debugOutput.errorModelAverageNumberOfTransmissionsPerPayloadPacket.reset();
        debugOutput.mcs = mode;
        if (logger.isDebugEnabled()) {
            logger.debug(mode);
        }
        // The throughput model is parameterised for this band and bitrate once, before the loop
        // queries it for each application.
        transmissionTimeEstimator.setParameters(wlanBand, frequencyBand, macBitrateMbps, highThroughputProperties,
                macParameters);
        double totalBitrate = 0;
        double totalLoad = 0;
        for (TrafficProfile.Application app : trafficProfile.getApplications()) {
            double transmissionTimePerPacket = transmissionTimeEstimator.getLoad(app.profile);
            double overheadBytesPerPacket = transmissionTimeEstimator.getEfficiency();
            double payloadBytesPerPacket = transmissionTimeEstimator.getDataRate();

            double numberOfPayloadTransmissions = errorModel.getRate(app.profile.packetSizeBytes);
            double retries = transmissionTimeEstimator.getRetryCount();
            // Packet rate scales linearly with maxDataRate, so passing 0 gives zero load for every
            // application.
            double packetsPerSecondPayloadTransmissions = maxDataRate
                    * app.getPacketsPerSecond(retries, numberOfPayloadTransmissions);

            if (logger.isDebugEnabled()) {
                logger.debug("numberOfPayloadTransmissions:" + numberOfPayloadTransmissions);
            }
            debugOutput.errorModelAverageNumberOfTransmissionsPerPayloadPacket.update(
                    numberOfPayloadTransmissions, app.numberOfInstances);
            totalBitrate += app.getTotalDatarate();

            if (logger.isDebugEnabled()) {
                logger.debug("Overhead:" + overheadBytesPerPacket + " payload:" + payloadBytesPerPacket);
            }

            // Packets per second times bytes per packet, divided by 1,000,000; e.g. 500 packets/s
            // at 1,000 bytes adds 0.5.
            debugOutput.overhead += (packetsPerSecondPayloadTransmissions * overheadBytesPerPacket) / 1000000.0;
            debugOutput.payload += (packetsPerSecondPayloadTransmissions * payloadBytesPerPacket) / 1000000.0;
            totalLoad += transmissionTimePerPacket * packetsPerSecondPayloadTransmissions;
        }
        debugOutput.userBitrateMbps = totalBitrate;
        // The summed airtime per packet times packets per second is divided by 1,000,000; e.g. 200
        // per packet at 1,000 packets/s gives 0.2.
        double mediumUsage = totalLoad / 1000000.0;

        // Scales the user bitrate by the inverse of usage per unit of maxDataRate: 10 Mbps at
        // usage 0.2 with maxDataRate 1 gives 50. With no applications both sums are 0 and the
        // result is NaN.
        double maxLink = totalBitrate / (mediumUsage / maxDataRate);
        debugOutput.optimumBitrateMbps = maxLink;
        return mediumUsage;
    }

    /**
     * Returns the object built by the most recent estimate, or null if no estimate has run yet.
     */
    @Override
    public MUEDebugOutput getDebug() {
        return debugOutput;
    }
}
