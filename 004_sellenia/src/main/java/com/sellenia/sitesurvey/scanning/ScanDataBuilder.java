/*
 * Turns raw scan fields (channel, signal, MAC bytes, beacon interval and SSID) into a Measurement.
 * Callers set the fields through chained setters that each return the builder. They then call
 * buildMeasurement, which pairs an access point record with a station reading timestamped at build
 * time. The beacon interval is not part of the measurement and is read back through its own
 * getter.
 */
package com.sellenia.sitesurvey.scanning;

import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.WlanBand;

public class ScanDataBuilder {

    private short channel;
    private short signal;
    private MACAddress mac;
    private short beaconInterval;
    private String ssid;

    public ScanDataBuilder channel(short channel) {
        this.channel = channel;
        return this;
    }

    public ScanDataBuilder signal(short signal) {
        this.signal = signal;
        return this;
    }

    public ScanDataBuilder mac(byte[] mac) {
        this.mac = MACAddress.from(mac);
        return this;
    }

    public ScanDataBuilder beacon(short awakeBeaconInterval) {
        this.beaconInterval = awakeBeaconInterval;
        return this;
    }

    public ScanDataBuilder ssid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public Measurement buildMeasurement() {
        // The band is A only when the channel belongs to band A's channel set; any other channel,
        // including an unset one, is treated as G.
        WlanBand band = WlanBand.A.channelSet().contains(Channel.fromNumber(channel)) ? WlanBand.A : WlanBand.G;
        AccessPointMeasurementBuilder accessPointEventBuilder = new AccessPointMeasurementBuilder();
        accessPointEventBuilder.setChannel(Channel.fromNumber(channel));
        accessPointEventBuilder.setNetwork(new Network(ssid));
        accessPointEventBuilder.setMac(mac);
        accessPointEventBuilder.setWlanBand(band);
        // The station reading uses the current system time, the signal taken as dBm, an unknown
        // second power and the same channel as the access point, so each call gives a fresh
        // timestamp.
        return new DefaultMeasurement(accessPointEventBuilder.build(),
                                      new StationMeasurement(
                                              SystemClock.now(),
                                              Power.dBm(signal),
                                              UnknownPower.INSTANCE,
                                              Channel.fromNumber(channel)));
    }

    /**
     * Returns whatever was last passed to beacon(), or 0 if it was never set.
     */
    public short getBeaconInterval() {
        return beaconInterval;
    }
}
