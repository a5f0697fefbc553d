/*
 * Exit step that turns off the T201 on the serial port and baud rate it is configured with.
 */
package com.sellenia.sitesurvey.exit;

import com.sellenia.client.T201ConfigurationGateway;
import com.sellenia.sitesurvey.tag.T201Configuration;

import org.apache.log4j.Logger;

public class T201DisablingExitCommand implements ApplicationExitCommand {

    private final T201ConfigurationGateway t201Gateway;

    public T201DisablingExitCommand(T201ConfigurationGateway t201Gateway) {
        this.t201Gateway = t201Gateway;
    }

    public void exit() {
        final T201Configuration configuration = t201Gateway.getT201Configuration();
        // The gateway is called only when a real configuration exists, judged by equals against
        // the empty configuration.
        if (!configuration.equals(T201Configuration.EMPTY_CONFIGURATION)) {
            final Logger logger = Logger.getLogger("Application");
            logger.info("Disabling T201 on serial port "+ configuration.getSerialPort() + " with baud rate "+configuration.getBaudRate());
            // Passes the same port and baud rate with false, the reverse of enabling.
            t201Gateway.useT201(configuration.getSerialPort(), configuration.getBaudRate(), false);
        }
    }
}
