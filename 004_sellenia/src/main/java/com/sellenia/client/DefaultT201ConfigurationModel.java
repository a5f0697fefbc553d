/*
 * Holds a chosen serial port and baud rate for a T201 device and hands them to a gateway. The
 * constructor offers two fixed baud rates. If the gateway reports a saved configuration other than
 * the empty one, the constructor also preloads that configuration's port and rate as the current
 * selection. The select methods only store values. useT201 forwards the selection to the gateway,
 * but only when both a port and a rate are set; otherwise it does nothing. Questions about the
 * saved configuration go to the gateway on each call, not to the stored selection.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;
import com.sellenia.sitesurvey.tag.T201Configuration;
import com.sellenia.sitesurvey.tag.T201ConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultT201ConfigurationModel implements T201ConfigurationModel {

    private final T201ConfigurationGateway gateway;
    /**
     * Listed as 57600 then 9600. getBaudRates returns this same list object, so a caller that
     * changes the returned list changes what the model offers.
     */
    List<BaudRate> baudRates;
    private BaudRate selectedBaudRate;
    private SerialPort selectedSerialPort;

    public DefaultT201ConfigurationModel(T201ConfigurationGateway gateway) {
        this.gateway = gateway;
        baudRates = new ArrayList<>();
        baudRates.add(new BaudRate(57600));
        baudRates.add(new BaudRate(9600));

        T201Configuration configuration = gateway.getT201Configuration();
        // When the gateway reports the empty configuration, both selections stay null, and useT201
        // stays inert until both select methods have been called.
        if (!configuration.equals(T201Configuration.EMPTY_CONFIGURATION)) {
            selectedBaudRate = configuration.getBaudRate();
            selectedSerialPort = configuration.getSerialPort();
        }
    }

    public List<BaudRate> getBaudRates() {
        return baudRates;
    }

    public List<SerialPort> getSystemSerialPorts() {
        return gateway.getSerialPorts();
    }

    public void useT201(boolean enable) {
        if (isConfigurationChosen()) {
           gateway.useT201(getSelectedSerialPort(), getSelectedBaudRate(), enable);
        }
    }

    public void selectBaudRate(BaudRate selectedBaudRate) {
        this.selectedBaudRate = selectedBaudRate;
    }

    public void selectSerialPort(SerialPort selectedSerialPort) {
        this.selectedSerialPort = selectedSerialPort;
    }

    public SerialPort getSelectedSerialPort() {
        return selectedSerialPort;
    }

    public BaudRate getSelectedBaudRate() {
        return selectedBaudRate;
    }

    private boolean isConfigurationChosen() {
        return selectedBaudRate != null && selectedSerialPort != null;
    }

    /**
     * Asks the gateway again, so the answer reflects what the gateway holds now, whatever has been
     * selected since construction.
     */
    public boolean isSavedConfigurationEmpty() {
        return gateway.getT201Configuration().equals(T201Configuration.EMPTY_CONFIGURATION);
    }

    public T201Configuration getSavedConfiguration() {
        return gateway.getT201Configuration();
    }

}
