/*
 * Assembles AccessPointMeasurement objects through chained setters and a build() call that hands
 * every collected field to AccessPointMeasurement.create. Fields start at unknown or none
 * defaults, and both constructors fill mac, network and channel. The six n-radio setters also
 * raise one shared flag, and build() uses only that flag to choose between a real
 * NRadioInformation and NullNRadioInformation. The static create overloads wrap common sequences
 * of construct, set and build. reset() prepares the builder for reuse.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.domainlanguage.time.TimePoint;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.NoneAccessPointInfo;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.VendorSpecificAccessPointInfo;
import com.sellenia.wifi.WlanBand;

public class AccessPointMeasurementBuilder {

    private MACAddress mac;
    private Channel channel = UnknownChannel.INSTANCE;
    private Network network;
    private WlanBand band = WlanBand.UNKNOWN;
    private Security security = Security.unknown();
    private VendorSpecificAccessPointInfo vendorSpecificInfo = NoneAccessPointInfo.INSTANCE;
    
    private boolean channelBonding;
    private boolean shortGuardInterval;
    private boolean shortGuardIntervalForBondedChannels;
    private boolean greenFieldMode;
    private Channel extensionChannel = UnknownChannel.INSTANCE;
    private int maxSupportedMcsIndex;
    /**
     * Set to true by any n-radio setter, even when the value passed equals the default, so calling
     * setChannelBonding(false) alone still makes build() produce a full NRadioInformation.
     */
    private boolean anyNRadioPropertiesSet;

    /**
     * Null unless setFreezeTime is called; build() passes it to AccessPointMeasurement.create as
     * is.
     */
    private TimePoint freezeTime;
    
    /**
     * Fills the three identity fields with fixed values (a numeric MAC, a network named "Network"
     * and channel 1) so that build() can run without further setup.
     */
    public AccessPointMeasurementBuilder() {
        this(new MACAddress(57005L), new Network("Network"), Channel.fromNumber(1));
    }

    /**
     * Band, security, vendor info and the n-radio fields keep their field defaults; the arguments
     * are stored without null checks.
     */
    public AccessPointMeasurementBuilder(MACAddress mac, Network network, Channel channel) {
        this.mac = mac;
        this.network = network;
        this.channel = channel;
    }

    public AccessPointMeasurement build() {
        // Example: if only setMaxSupportedMcsIndex(7) was called, the result is
        // NRadioInformation(false, false, false, false, UnknownChannel.INSTANCE, 7); if no n-radio
        // setter was called, it is NullNRadioInformation.INSTANCE whatever the n-radio fields
        // hold.
        NRadioInformation nRadioInformation = anyNRadioElementsAvailable() ? 
                new NRadioInformation(
                        channelBonding, 
                        shortGuardInterval, 
                        shortGuardIntervalForBondedChannels, 
                        greenFieldMode, 
                        extensionChannel, 
                        maxSupportedMcsIndex) 
                        : NullNRadioInformation.INSTANCE;
        
        return AccessPointMeasurement.create(mac, network, channel, band, security, vendorSpecificInfo, freezeTime, nRadioInformation);
    }

    public AccessPointMeasurementBuilder setMac(MACAddress mac) {
        this.mac = mac;
        return this;
    }

    public AccessPointMeasurementBuilder setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

    public AccessPointMeasurementBuilder setNetwork(Network network) {
        this.network = network;
        return this;
    }

    public AccessPointMeasurementBuilder setWlanBand(WlanBand band) {
        this.band = band;
        return this;
    }

    public AccessPointMeasurementBuilder setSecurity(Security security) {
        this.security = security;
        return this;
    }

    public AccessPointMeasurementBuilder setVendorSpecificInfo(VendorSpecificAccessPointInfo info) {
        this.vendorSpecificInfo = info;
        return this;
    }

    public AccessPointMeasurementBuilder setFreezeTime(TimePoint freezeTime) {
        this.freezeTime = freezeTime;
        return this;
    }
    
    /**
     * Each of the six n-radio setters raises anyNRadioPropertiesSet before it stores its value;
     * only reset() clears the flag again.
     */
    public AccessPointMeasurementBuilder setChannelBonding(boolean enabled) {
        anyNRadioPropertiesSet = true;
        this.channelBonding = enabled;
        return this;
    }
    
    public AccessPointMeasurementBuilder setShortGuardInterval(boolean enabled) {
        anyNRadioPropertiesSet = true;
        shortGuardInterval = enabled;
        return this;
    }
    
    public AccessPointMeasurementBuilder setShortGuardIntervalForBondedChannels(boolean enabled) {
        anyNRadioPropertiesSet = true;
        shortGuardIntervalForBondedChannels = enabled;
        return this;
    }

    public AccessPointMeasurementBuilder setGreenFieldMode(boolean enabled) {
        anyNRadioPropertiesSet = true;
        greenFieldMode = enabled;
        return this;
    }
    
    public AccessPointMeasurementBuilder setExtensionChannel(Channel channel) {
        anyNRadioPropertiesSet = true;
        extensionChannel = channel;
        return this;
    }

    public AccessPointMeasurementBuilder setMaxSupportedMcsIndex(int maxIndex) {
        anyNRadioPropertiesSet = true;
        maxSupportedMcsIndex = maxIndex;
        return this;   
    }
    
    /**
     * mac, network and channel become null rather than the default-constructor values, and build()
     * passes them on as null. Every other field returns to its initializer value and the flag is
     * cleared, so the next build() yields NullNRadioInformation unless an n-radio setter is called
     * again.
     */
    public void reset() {
        mac = null;
        network = null;
        channel = null;
        band = WlanBand.UNKNOWN;
        security = Security.unknown();
        vendorSpecificInfo = NoneAccessPointInfo.INSTANCE;

        channelBonding = false;
        shortGuardInterval = false;
        shortGuardIntervalForBondedChannels = false;
        greenFieldMode = false;
        extensionChannel = UnknownChannel.INSTANCE;
        maxSupportedMcsIndex = 0;
        anyNRadioPropertiesSet = false;
        freezeTime = null;
    }

    private boolean anyNRadioElementsAvailable() {
        return anyNRadioPropertiesSet;
    }

    /**
     * Sets band N and all six n-radio properties, so the result always carries a real
     * NRadioInformation; freezeTime stays null.
     */
    public static AccessPointMeasurement create(
            MACAddress mac,
            Network network,
            Channel channel,
            Security security,
            VendorSpecificAccessPointInfo apInfo,
            boolean channelBonding,
            boolean shortGuardInterval,
            boolean shortGuardIntervalForBondedChannels,
            boolean greenFieldMode,
            Channel extensionChannel,
            int maxSupportedMcsIndex) {
        
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(mac, network, channel);
        builder.setWlanBand(WlanBand.N);
        builder.setSecurity(security);
        builder.setVendorSpecificInfo(apInfo);
        builder.setChannelBonding(channelBonding);
        builder.setShortGuardInterval(shortGuardInterval);
        builder.setShortGuardIntervalForBondedChannels(shortGuardIntervalForBondedChannels);
        builder.setGreenFieldMode(greenFieldMode);
        builder.setExtensionChannel(extensionChannel);
        builder.setMaxSupportedMcsIndex(maxSupportedMcsIndex);
        return builder.build();
    }
    
    /**
     * Same sequence as the previous overload, but freezeTime is also passed on to the measurement.
     */
    public static AccessPointMeasurement create(
            MACAddress mac,
            Network network,
            Channel channel,
            Security security,
            VendorSpecificAccessPointInfo apInfo,
            TimePoint freezeTime,
            boolean channelBonding,
            boolean shortGuardInterval,
            boolean shortGuardIntervalForBondedChannels,
            boolean greenFieldMode,
            Channel extensionChannel,
            int maxSupportedMcsIndex) {
        
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(mac, network, channel);
        builder.setWlanBand(WlanBand.N);
        builder.setSecurity(security);
        builder.setVendorSpecificInfo(apInfo);
        builder.setFreezeTime(freezeTime);
        builder.setChannelBonding(channelBonding);
        builder.setShortGuardInterval(shortGuardInterval);
        builder.setShortGuardIntervalForBondedChannels(shortGuardIntervalForBondedChannels);
        builder.setGreenFieldMode(greenFieldMode);
        builder.setExtensionChannel(extensionChannel);
        builder.setMaxSupportedMcsIndex(maxSupportedMcsIndex);
        return builder.build();
    }
    
    /**
     * Only the identity fields are set: band is UNKNOWN, security is unknown, vendor info is
     * NoneAccessPointInfo, freezeTime is null and the n-radio part is the null object.
     */
    public static AccessPointMeasurement create(MACAddress mac, Network network, Channel channel) {
        return new AccessPointMeasurementBuilder(mac, network, channel).build();
    }

    public static AccessPointMeasurement create(MACAddress mac, Network network, Channel channel, WlanBand band) {
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(mac, network, channel);
        builder.setWlanBand(band);
        return builder.build();
    }

    /**
     * No n-radio setter is called, so the result carries NullNRadioInformation.INSTANCE even when
     * band is N.
     */
    public static AccessPointMeasurement create(MACAddress mac, Network network, Channel channel, WlanBand band,
            Security security, VendorSpecificAccessPointInfo apInfo, TimePoint freezeTime) {
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(mac, network, channel);
        builder.setWlanBand(band);
        builder.setSecurity(security);
        builder.setVendorSpecificInfo(apInfo);
        builder.setFreezeTime(freezeTime);
        return builder.build();
    }
}
