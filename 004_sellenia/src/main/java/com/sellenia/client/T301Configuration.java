/*
 * Holds a T301 channel and the settings for each device; the device list is kept as passed, not
 * copied.
 */
package com.sellenia.client;

import com.sellenia.wifi.Channel;

import java.util.List;

public class T301Configuration {

    private final Channel channel;
    private final List<T301DeviceConfiguration> devices;

    public T301Configuration(Channel channel, List<T301DeviceConfiguration> devices) {
        this.channel = channel;
        this.devices = devices;
    }

    public Channel getChannel() {
        return channel;
    }

    public List<T301DeviceConfiguration> getDevices() {
        return devices;
    }
    
    @Override
    public String toString() {
        // Puts the channel on its own line, then one entry per device with its MAC and enabled
        // flag; an empty device list gives just the channel line.
        StringBuilder sb= new StringBuilder();
        sb.append("channel: " + channel+"\n");
        for (T301DeviceConfiguration d : devices) {
            sb.append("  device: " + d.getMac() + ", enabled: " + d.isEnabled());
        }
        return sb.toString();
    }

}
