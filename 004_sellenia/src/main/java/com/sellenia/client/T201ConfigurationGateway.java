/*
 * Contract for listing serial ports, selecting a port, a baud rate and a station-info flag for
 * T201 use, and reading the T201 configuration.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;
import com.sellenia.sitesurvey.tag.T201Configuration;

import java.util.List;

public interface T201ConfigurationGateway {
    
    List<SerialPort> getSerialPorts();

    void useT201(SerialPort serialPort, BaudRate baudRate, boolean t201StationInfoEnabled);

    T201Configuration getT201Configuration();

}
