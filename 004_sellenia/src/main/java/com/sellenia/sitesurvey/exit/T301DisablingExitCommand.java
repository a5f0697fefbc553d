/*
 * Exit step that reads the current T301 configuration and passes it back to disable calibration.
 */
package com.sellenia.sitesurvey.exit;

import com.sellenia.client.T301Configuration;
import com.sellenia.client.T301ConfigurationGateway;

public class T301DisablingExitCommand implements ApplicationExitCommand {

    private final T301ConfigurationGateway gateway;

    public T301DisablingExitCommand(T301ConfigurationGateway gateway) {
        this.gateway = gateway;
    }

    public void exit() {
        T301Configuration configuration = gateway.getT301Configuration();
        // Runs without checking whether a configuration is present.
        gateway.disableCalibration(configuration);
    }
}
