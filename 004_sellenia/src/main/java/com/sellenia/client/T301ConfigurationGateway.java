/*
 * Contract for starting and stopping T301 calibration with a configuration, and for reading the
 * current configuration.
 */
package com.sellenia.client;

public interface T301ConfigurationGateway {
    
    void calibrateWith(T301Configuration configuration);

    void disableCalibration(T301Configuration configuration);

    T301Configuration getT301Configuration();

}
