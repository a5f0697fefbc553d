/*
 * Contract for a T201 settings model: it supplies the baud rates and system serial ports to choose
 * from, tracks the selected pair and the in-use flag, and exposes the saved configuration.
 */
package com.sellenia.sitesurvey.tag;

import java.util.List;

public interface T201ConfigurationModel {
    void useT201(boolean inUse);
    boolean isSavedConfigurationEmpty();
    T201Configuration getSavedConfiguration();

    List<BaudRate> getBaudRates();
    List<SerialPort> getSystemSerialPorts();

    void selectBaudRate(BaudRate baudRate);
    void selectSerialPort(SerialPort serialPort);

    SerialPort getSelectedSerialPort();
    BaudRate getSelectedBaudRate();
}
