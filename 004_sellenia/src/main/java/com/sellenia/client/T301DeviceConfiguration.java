/*
 * Value that pairs a T301 device's MAC address with whether the device is enabled; both are fixed
 * at construction.
 */
package com.sellenia.client;

import com.sellenia.wifi.MACAddress;

public class T301DeviceConfiguration {

    private final MACAddress mac;
    private final boolean enabled;

    public T301DeviceConfiguration(MACAddress mac, boolean enabled) {
        this.mac = mac;
        this.enabled = enabled;
    }

    public MACAddress getMac() {
        return mac;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
