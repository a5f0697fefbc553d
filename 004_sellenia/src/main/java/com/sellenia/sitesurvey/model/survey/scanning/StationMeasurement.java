/*
 * An immutable reading taken at the station: timestamp, signal, noise, channel and MIMO data. The
 * constructors reject null for the first four values. Callers can compare readings by raw signal
 * value or test them against a Power threshold.
 */
package com.sellenia.sitesurvey.model.survey.scanning;

import com.domainlanguage.time.TimePoint;
import com.sellenia.survey.physics.Frequency;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.Channel;

public class StationMeasurement {
    /*
     * Fields
     */
    private final TimePoint timestamp;
    private final Power signalStrength;
    private final Power noise;
    private final Channel channel;
    /**
     * NullMimoData.INSTANCE when the four-argument constructor is used. The constructor does not
     * null-check this value.
     */
    private final MimoData mimoData;

    /*
     * Constructors
     */

    public StationMeasurement(TimePoint timestamp, Power signalStrength,
            Power noise, Channel channel) {
        this(timestamp, signalStrength, noise, channel, NullMimoData.INSTANCE);
    }

    /**
     * Throws IllegalArgumentException when the timestamp, signal strength, noise or channel is
     * null.
     */
    public StationMeasurement(TimePoint timestamp, Power signalStrength,
            Power noise, Channel channel, MimoData mimoData) {
        if (timestamp == null) {
            throw new IllegalArgumentException("timestamp null");
        }
        if (signalStrength == null) {
            throw new IllegalArgumentException("signalStrength null");
        }
        if (noise == null) {
            throw new IllegalArgumentException("noise null");
        }
        if (channel == null) {
            throw new IllegalArgumentException("channel");
        }
        this.timestamp = timestamp;
        this.signalStrength = signalStrength;
        this.noise = noise;
        this.channel = channel;
        this.mimoData = mimoData;
    }

    /*
     * Public interface
     */

    public TimePoint getTimestamp() {
        return timestamp;
    }

    public Power getSignalStrength() {
        return signalStrength;
    }

    public Power getNoise() {
        return noise;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Delegates to the channel, so the frequency always follows the stored channel.
     */
    public Frequency getFrequency() {
        return getChannel().getFrequency();
    }

    public MimoData getMimoData() {
        return mimoData;
    }

    /**
     * Compares the raw numeric values strictly, so equal strengths return false.
     */
    public boolean hasGreaterSignalStrength(StationMeasurement stationMeasurement) {
        return signalStrength.getValue() > stationMeasurement.getSignalStrength().getValue();
    }

    /**
     * Uses compareTo with >= 0, so a reading exactly at the threshold passes: -70 dBm against a
     * -70 dBm threshold gives true.
     */
    public boolean satisfies(Power threshold) {
        return getSignalStrength().compareTo(threshold) >= 0;
    }

    /**
     * Returns the same value for every instance, which stays consistent with equals whatever the
     * field values.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the class matches exactly and all five fields, including the MIMO data,
        // are equal.
        if (obj == null) {
            return false;
        } else if (!obj.getClass().equals(getClass())) {
            return false;
        } else {
            StationMeasurement that = (StationMeasurement) obj;
            return that.timestamp.equals(timestamp) &&
                that.signalStrength.equals(signalStrength) &&
                that.noise.equals(noise) &&
                that.channel.equals(channel) &&
                that.mimoData.equals(mimoData);
        }
    }

    @Override
    public String toString() {
        return "<" + timestamp + ", " + signalStrength + ", " + noise + ", " + channel + ", mimo: " + mimoData + ">";
    }

}
