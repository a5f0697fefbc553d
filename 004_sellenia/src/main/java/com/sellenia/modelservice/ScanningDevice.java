package com.sellenia.modelservice;

import com.sellenia.rssinormalization.DeviceIdentification;

/**
 * Represents device which is used to collect signal strength measurements.
 *
 */
public class ScanningDevice {
    /**
     * Identifies a device that collected signal strength measurements by id, MAC address and name,
     * plus further identifying information.
     */
    private final long id;
    private final String macAddress;
    private final String name;
    private DeviceIdentification deviceIdentification;

    /**
     * @param id as defined by {@link #getId()}
     * @param macAddress as defined by {@link #getMac()}
     * @param name as defined by {@link #getName()}
     * @param deviceIdentification as defined by {@link #getDeviceIdentification()}
     */
    public ScanningDevice(long id, String macAddress, String name,
            DeviceIdentification deviceIdentification) {
        // No argument is checked. Null values are stored as given and print as "null" in toString.
        this.id = id;
        this.macAddress = macAddress;
        this.name = name;
        this.deviceIdentification = deviceIdentification;
    }

    /** 
     * @return id of this device.
     */
    public long getId() {
        return id;
    }

    /** 
     * @return name of this device.
     */
    public String getName() {
        return name;
    }

    /** 
     * @return MAC-address of the wireless device
     */
    public String getMac() {
        return macAddress;
    }

    /** 
     * @return other identifying information
     */
    public DeviceIdentification getDeviceIdentification() {
        return deviceIdentification;
    }
    
    public String toString() {
        return "ScanningDevice(" + id + "," + macAddress + "," + name + "," + deviceIdentification + ")";
    }
}
