/*
 * Supplies a T301 configuration gateway that does nothing: calibration calls are ignored, and
 * reading the configuration always gives Channel.fromNumber(1) with no devices, through the shared
 * INSTANCE.
 */
package com.sellenia.client;

import com.sellenia.wifi.Channel;

import java.util.Collections;
import java.util.List;

public class NullT301ConfigurationGateway implements T301ConfigurationGateway {
    public static final T301ConfigurationGateway INSTANCE = new NullT301ConfigurationGateway();

    public void calibrateWith(T301Configuration configuration) {
    }

    public T301Configuration getT301Configuration() {
        // A new configuration object is built on every call and holds the immutable empty list.
        List<T301DeviceConfiguration> emptyList = Collections.emptyList();
        return new T301Configuration(Channel.fromNumber(1), emptyList);
    }

    public void disableCalibration(T301Configuration configuration) {
    }
}
