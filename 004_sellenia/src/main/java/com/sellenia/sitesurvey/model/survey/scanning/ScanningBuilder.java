/*
 * Collects timestamped Wi-Fi measurements into a list and packages them into a Scanning, together
 * with a closed begin/end interval and a card. A cursor, currentTime, is set by begin, moved by
 * end and by the Duration-based calls, and moved by absolute-time calls only when they are not
 * earlier than it. A begin method must run before any Duration-based call, because those add to
 * the cursor. Raw readings go through createMeasurement, which builds an access-point part and a
 * station part and wraps them in a DefaultMeasurement.
 */
package com.sellenia.sitesurvey.model.survey.scanning;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.UnknownCard;
import com.sellenia.wifi.WlanBand;

import java.util.LinkedList;
import java.util.List;

public class ScanningBuilder {
    /*
     * Fields
     */
    private TimePoint beginTime;
    private TimePoint endTime;

    /**
     * Time of the latest event. Duration arguments are added to it, and measureAtTime inserts any
     * measurement stamped earlier than it into the list instead of appending it.
     */
    private TimePoint currentTime;

    /**
     * measureAtTime keeps this list ordered by timestamp. measureAfterDuration and
     * measure(Measurement) add at the end without comparing timestamps.
     */
    private List<Measurement> measurements = new LinkedList<>();
    private Card card;
    /**
     * Picks a WlanBand from frequency, supported data rates and channel for the raw-array overload
     * of measureAtTime.
     */
    private RateBandit rateBandit = new RateBandit();

    /*
     * Constructors
     */

    public ScanningBuilder() {
    }

    /**
     * Same as calling begin(startTime), so the card is UnknownCard.INSTANCE.
     */
    public ScanningBuilder(TimePoint startTime) {
        begin(startTime);
    }

    /*
     * Public interface
     */

    public ScanningBuilder begin(TimePoint beginTime) {
        // Uses UnknownCard.INSTANCE when no card is given.
        return begin(beginTime, UnknownCard.INSTANCE);
    }

    public ScanningBuilder begin(TimePoint beginTime, Card card) {
        this.beginTime = beginTime;
        updateCurrentTime(beginTime);
        this.card = card;
        return this;
    }

    /**
     * The end is relative to the cursor: a cursor at 10 s plus 5 s gives an end time of 15 s,
     * which also becomes the new cursor.
     */
    public ScanningBuilder end(Duration durationSinceLastEvent) {
        updateCurrentTime(durationSinceLastEvent);
        endTime = currentTime;
        return this;
    }

    /**
     * Moves the cursor to endTime even when that is earlier than the latest measurement.
     */
    public ScanningBuilder end(TimePoint endTime) {
        updateCurrentTime(endTime);
        this.endTime = currentTime;
        return this;
    }

    /**
     * Passes Scanning an iterator over the builder's own list rather than over a copy.
     */
    public Scanning getScanning() {
        return new Scanning(createScanningInterval(), measurements.iterator(), card);
    }

    private TimeInterval createScanningInterval() {
        return TimeInterval.closed(beginTime, endTime);
    }

    public ScanningBuilder measureAfterDuration(Duration durationSinceLastEvent, double signalStrength,
            double noise, int stationChannelNumber, MACAddress accessPointMacAddress, String ssid,
            int accessPointChannelNumber) {
        return measureAfterDuration(durationSinceLastEvent, signalStrength, noise, stationChannelNumber,
            accessPointMacAddress, ssid, accessPointChannelNumber, WlanBand.UNKNOWN);
    }

    /**
     * Advances the cursor by the duration before building the measurement, so the measurement is
     * stamped with the new cursor time.
     */
    public ScanningBuilder measureAfterDuration(Duration durationSinceLastEvent, double signalStrength,
            double noise, int stationChannelNumber, MACAddress accessPointMacAddress, String ssid,
            int accessPointChannelNumber, WlanBand band) {
        updateCurrentTime(durationSinceLastEvent);
        measurements.add(createMeasurement(currentTime, signalStrength, noise, stationChannelNumber,
            accessPointMacAddress, ssid, accessPointChannelNumber, band));
        return this;
    }

    public ScanningBuilder measureAtTime(TimePoint measurementTime, double signalStrength, double noise,
            int stationChannelNumber, int[] macAddress, String ssid, int accessPointChannelNumber,
            int frequencykHz, int[] supportedDataRates) {
        // Derives the band before the measurement is built. The MAC address arrives as an int
        // array and is converted with MACAddress.from.
        WlanBand band = rateBandit.getWlanBand(frequencykHz, supportedDataRates,
            Channel.fromNumber(accessPointChannelNumber));
        return measure(measurementTime, signalStrength, noise, stationChannelNumber,
            MACAddress.from(macAddress), ssid, accessPointChannelNumber, band);
    }

    public ScanningBuilder measure(TimePoint measurementTime, double signalStrength, double noise,
            int stationChannelNumber, MACAddress macAddress, String ssid, int accessPointChannelNumber) {
        return measure(measurementTime, signalStrength, noise, stationChannelNumber, macAddress, ssid,
            accessPointChannelNumber, WlanBand.UNKNOWN);
    }

    public ScanningBuilder measure(TimePoint measurementTime, double signalStrength, double noise,
            int stationChannelNumber, MACAddress macAddress, String ssid, int accessPointChannelNumber,
            WlanBand band) {
        Measurement measurement = createMeasurement(measurementTime, signalStrength, noise,
            stationChannelNumber, macAddress, ssid, accessPointChannelNumber, band);
        // Leaves placement to measureAtTime, which chooses between insertion and appending.
        return measureAtTime(measurement, measurementTime);
    }

    /**
     * Returns the index of the first measurement whose timestamp is not before measurementTime, so
     * a new entry goes ahead of any with an equal time. Returns the list size when every entry is
     * earlier.
     */
    private int findInsertIndex(TimePoint measurementTime) {
        for (int i = 0; i < measurements.size(); i++) {
            Measurement measurement = measurements.get(i);
            if (!measurementTime.isAfter(measurement.getTimestamp())) {
                return i;
            }
        }
        return measurements.size();
    }

    /**
     * Stamps the reading at the current cursor with unknown noise, taking the station channel from
     * the access-point measurement. The cursor does not move.
     */
    public ScanningBuilder measure(double signalStrength, AccessPointMeasurement accessPointMeasurement) {
        StationMeasurement stationMeasurement = new StationMeasurement(currentTime,
            Power.dBm(signalStrength), UnknownPower.INSTANCE,
            accessPointMeasurement.getChannel());
        measure(new DefaultMeasurement(accessPointMeasurement,
            stationMeasurement));
        return this;
    }

    public ScanningBuilder measure(Measurement measurement) {
        measurements.add(measurement);
        return this;
    }

    private Measurement createMeasurement(TimePoint measurementTime, double signalStrength, double noise,
            int stationChannelNumber, MACAddress accessPointMacAddress, String ssid,
            int accessPointChannelNumber, WlanBand band) {
        // Replaces an access-point channel of 0 with the station's channel only when the station
        // channel belongs to ChannelSet.A_CHANNELS. Otherwise channel 0 is passed on unchanged.
        if (accessPointChannelNumber == 0 && ChannelSet.A_CHANNELS.contains(Channel.fromNumber(stationChannelNumber))) {
            accessPointChannelNumber = stationChannelNumber;
        }
        AccessPointMeasurement accessPointMeasurement = AccessPointMeasurementBuilder
                .create(accessPointMacAddress, new Network(ssid), Channel.fromNumber(accessPointChannelNumber), band);
        Power noisePower;
        if (noise == 0.0) {
            // A noise value of 0 is treated as unknown
            noisePower = UnknownPower.INSTANCE;
        } else {
            noisePower = Power.dBm(noise);
        }
        StationMeasurement stationMeasurement = new StationMeasurement(measurementTime,
            Power.dBm(signalStrength), noisePower, Channel.fromNumber(stationChannelNumber));
        return new DefaultMeasurement(accessPointMeasurement, stationMeasurement);
    }

    /*
     * Private interface
     */

    private void updateCurrentTime(Duration durationSinceLastEvent) {
        // Needs currentTime to have been set by begin. With the default constructor and no begin
        // call, currentTime is still null here.
        updateCurrentTime(currentTime.plus(durationSinceLastEvent));
    }

    private void updateCurrentTime(TimePoint newCurrentTime) {
        currentTime = newCurrentTime;
    }

    /*
     * Static interface
     */

    public static Scanning createEmptyScanning(TimePoint base, int beginAsSecondsAfterBase, int endAsSecondsAfterStart) {
        // Both ends are offset from base: base with 5 and 20 gives an interval from base+5 s to
        // base+20 s.
        ScanningBuilder builder = new ScanningBuilder();
        builder.begin(base.plus(Duration.seconds(beginAsSecondsAfterBase)));
        builder.end(base.plus(Duration.seconds(endAsSecondsAfterStart)));
        return builder.getScanning();
    }

    public ScanningBuilder measureAtTime(Measurement measurement, TimePoint measurementTime) {
        // Example: the cursor is at 10 s and entries sit at 5, 8 and 10 s. A measurement at 8 s
        // goes in at index 1 and the cursor stays at 10 s. A measurement at 10 s or later is
        // appended and becomes the new cursor.
        if (measurementTime.isBefore(currentTime)) {
            int index = findInsertIndex(measurementTime);
            measurements.add(index, measurement);
        } else {
            updateCurrentTime(measurementTime);
            measurements.add(measurement);
        }
        return this;
    }

}
