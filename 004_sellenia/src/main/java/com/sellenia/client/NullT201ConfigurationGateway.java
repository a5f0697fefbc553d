/*
 * A T201 gateway that offers no serial ports, always reports the empty configuration and ignores
 * useT201. A model built on it therefore starts with no selection, and sending a configuration
 * through it changes nothing.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;
import com.sellenia.sitesurvey.tag.T201Configuration;

import java.util.Collections;
import java.util.List;

public class NullT201ConfigurationGateway implements T201ConfigurationGateway {

    public static final T201ConfigurationGateway INSTANCE = new NullT201ConfigurationGateway();

    public List<SerialPort> getSerialPorts() {
        return Collections.emptyList();
    }

    public T201Configuration getT201Configuration() {
        return T201Configuration.EMPTY_CONFIGURATION;
    }

    public void useT201(SerialPort serialPort, BaudRate baudRate, boolean enable) {
    }
}
