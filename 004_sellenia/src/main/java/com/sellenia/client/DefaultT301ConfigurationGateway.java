/*
 * Translates T301 configuration between the domain objects and calls on the scanner. Reading asks
 * the scanner to read first, then takes the device count and the configuration struct. It builds
 * one device entry from each of the first count slots of the struct's array, plus the channel to
 * listen on. Calibrating sends only the first device of the configuration, with its enabled flag.
 * Disabling sends every device with the flag set to 0, on the configuration's channel.
 */
package com.sellenia.client;

import com.sellenia.client.structure.EkaApiT301ConfigurationsStruct;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultT301ConfigurationGateway implements T301ConfigurationGateway {

    private static final Logger LOGGER = Logger.getLogger(DefaultT301ConfigurationGateway.class);

    private final SelleniaClientScanner scanner;

    public DefaultT301ConfigurationGateway(SelleniaClientScanner scanner) {
        this.scanner = scanner;
    }

    public void calibrateWith(T301Configuration configuration) {
        // get(0) requires at least one device; an empty device list throws
        // IndexOutOfBoundsException here, before anything is logged or sent.
        T301DeviceConfiguration tag = configuration.getDevices().get(0);
        LOGGER.debug("Calibrating with T301 " + tag.getMac() + " on channel " + configuration.getChannel());

        // The enabled flag is passed to the scanner as an int: 1 when the device is enabled, 0
        // otherwise.
        scanner.useT301(0, configuration.getChannel().getNumber(), tag.getMac().toString(), tag.isEnabled() ? 1 : 0);
    }

    public T301Configuration getT301Configuration() {
        scanner.readT301Configuration();
        int configCount = scanner.getNumberOfT301Configurations();
        EkaApiT301ConfigurationsStruct configurationsStruct = scanner.getT301Configuration();

        List<T301DeviceConfiguration> devices = new ArrayList<>();
        // The loop reads array slots 0 to count minus 1, so the reported count must not exceed the
        // length of T301ConfigurationArray.
        for (int i = 0; i < configCount; i++) {
            boolean enabled = configurationsStruct.T301ConfigurationArray[i].enabled.booleanValue();
            MACAddress mac = MACAddress.parse(configurationsStruct.T301ConfigurationArray[i].macAddress.toString());
            devices.add(new T301DeviceConfiguration(mac, enabled));
        }

        return new T301Configuration(Channel.fromNumber(configurationsStruct.ChannelToListen.intValue()), devices);
    }

    public void disableCalibration(T301Configuration configuration) {
        // Each device is sent as its own call with flag 0, so a configuration with three devices
        // makes three scanner calls.
        for (T301DeviceConfiguration device : configuration.getDevices()) {
            scanner.useT301(0, configuration.getChannel().getNumber(), device.getMac().toString(), 0);
        }
    }

}
