/*
 * Immutable WLAN properties of a logical signal source: MAC, network name, channel, band, a
 * simulated flag, a smart-sensor flag and high-throughput properties. Each shorter constructor
 * fills defaults and delegates to the next longer one, ending in the full constructor.
 */
package com.sellenia.modelservice;

import com.sellenia.visualization.WLAN_BAND;

public class WlanAccessPointProperties extends LogicalSignalSourceProperties {

    private final String mac;
    private final String network;
    private final int channel;
    private final WLAN_BAND band;
    private final boolean simulated;
    private final boolean smartSensor;
    /**
     * The shorter constructors fill this with NullHighThroughputProperties.INSTANCE rather than
     * null; only the full constructor takes a caller's value.
     */
    private final HighThroughputProperties highThroughputProperties;

    public WlanAccessPointProperties(long logicalSignalSourceId, String mac, String network, int channel) {
        // Defaults are band UNKNOWN, not simulated, not a smart sensor, and
        // NullHighThroughputProperties.INSTANCE.
        this(logicalSignalSourceId, mac, network, channel, WLAN_BAND.UNKNOWN, false);
    }
    
    public WlanAccessPointProperties(long logicalSignalSourceId, String mac, String network, int channel, WLAN_BAND band, boolean isSimulatedAccessPoint) {
        this(logicalSignalSourceId, mac, network, channel, band, isSimulatedAccessPoint, NullHighThroughputProperties.INSTANCE);
    }

    public WlanAccessPointProperties(long logicalSignalSourceId, String mac, String network, int channel, WLAN_BAND band,
            boolean isSimulatedAccessPoint, HighThroughputProperties highThroughputProperties) {
        this(logicalSignalSourceId, mac, network, channel, band, isSimulatedAccessPoint, false, highThroughputProperties);
    }

    /**
     * smartSensor marks a sensor that only listens and reports, not an access point serving
     * clients.
     */
    public WlanAccessPointProperties(long logicalSignalSourceId, String mac, String network, int channel, WLAN_BAND band,
            boolean isSimulatedAccessPoint, boolean isSmartSensor, HighThroughputProperties highThroughputProperties) {
        // The logical signal source id is kept in the superclass, and toString reads it back
        // through getLogicalSignalSourceId.
        super(logicalSignalSourceId);
        this.mac = mac;
        this.network = network;
        this.channel = channel;
        this.band = band;
        this.simulated = isSimulatedAccessPoint;
        this.smartSensor = isSmartSensor;
        this.highThroughputProperties = highThroughputProperties;
    }

    public String getMacAddress() {
        return this.mac;
    }

    public String getNetwork() {
        return this.network;
    }

    public int getAccessPointChannel() {
        return this.channel;
    }

    @Deprecated
    public String getBand() {
        // Returns only the band's name string; getWlanBand returns the WLAN_BAND value itself.
        return this.band.getName();
    }

    public boolean isSimulated() {
        return this.simulated;
    }

    public boolean isSmartSensor() {
        return this.smartSensor;
    }

    @Override
    public String toString() {
        // The simulated and smart-sensor flags and the high-throughput properties are not printed.
        return "LSSID=" + this.getLogicalSignalSourceId() + " MAC=" + 
        this.mac + " NET=" + this.network + " CH=" + this.channel + " Band=" + this.band;
    }

	public WLAN_BAND getWlanBand() {
		return band;
	}

	public HighThroughputProperties getHighThroughputProperties() {
		return highThroughputProperties;
	}
	
}
