package com.sellenia.client;

import com.sellenia.client.structure.EkaApiComPortsStruct;
import com.sellenia.client.structure.EkaApiT201ConfigurationsStruct;
import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;
import com.sellenia.sitesurvey.tag.T201Configuration;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * T201 tag configuration through the card driver: the serial ports of the machine, and which port
 * and speed the T201 station information comes from.
 */
public class DefaultT201ConfigurationGateway implements T201ConfigurationGateway {

    private static final Logger LOGGER = Logger.getLogger(DefaultT201ConfigurationGateway.class);

    private final SelleniaClientScanner scanner;

    public DefaultT201ConfigurationGateway(SelleniaClientScanner scanner) {
        this.scanner = scanner;
    }

    public List<SerialPort> getSerialPorts() {
        // This refills the shared struct, so the count below matches it.
        EkaApiComPortsStruct comPorts = scanner.getAvailableComPorts();
        int count = scanner.getNumberOfComPorts();
        List<SerialPort> result = new ArrayList<SerialPort>(count);
        for (int i = 0; i < count; i++) {
            result.add(new SerialPort(comPorts.getPortNumber(i).intValue()));
        }
        return result;
    }

    public void useT201(SerialPort serialPort, BaudRate baudRate, boolean t201StationInfoEnabled) {
        LOGGER.debug("Using T201 on " + serialPort + " at " + baudRate + ", enabled=" + t201StationInfoEnabled); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        scanner.useT201(0, serialPort.getNumber(), baudRate.intValue(), t201StationInfoEnabled ? 1 : 0);
    }

    /**
     * The first configuration the driver reports, or the empty configuration when it reports
     * none.
     */
    public T201Configuration getT201Configuration() {
        scanner.readT201Configuration();
        if (scanner.getNumberOfConfigurations() == 0) {
            return T201Configuration.EMPTY_CONFIGURATION;
        }
        EkaApiT201ConfigurationsStruct struct = scanner.getT201Configurations(0);
        return new T201Configuration(new SerialPort(struct.comPort.intValue()),
                new BaudRate((int) struct.baudRate.longValue()), struct.enabled.intValue() != 0);
    }
}
