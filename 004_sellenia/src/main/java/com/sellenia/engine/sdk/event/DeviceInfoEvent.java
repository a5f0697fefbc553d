package com.sellenia.engine.sdk.event;

/**
 Interface for DeviceInfoEvents
 */
public interface DeviceInfoEvent extends EngineEvent {
    /**
     Method for reading the serial number of device
     @return serial number
     */
    String getSerialNumber();

    /**
     Method for reading the software version of device
     @return software version
     */
    String getSwVersion();
    
    /**
     Method for reading the hardware version of device
     @return hardware version
     */
    String getHwVersion();
    
    /**
     Method for reading the WLAN firmware of device
     @return WLAN firmware
     */
    String getWlanFirmware();
}
