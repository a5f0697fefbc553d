/*
 * Holds a measurement device's ID, its sensitivity in dBm and optional identification, all set at
 * construction and returned unchanged by the getters. The shorter constructors chain to the
 * three-argument one, filling in NaN for an unknown sensitivity and null for missing
 * identification.
 */
package com.sellenia.positioning.target.imp;

import com.sellenia.positioning.target.MeasurementDeviceID;
import com.sellenia.positioning.target.MeasurementDeviceInfo;
import com.sellenia.rssinormalization.DeviceIdentification;

public class MeasurementDeviceInfoImp implements MeasurementDeviceInfo {
    private MeasurementDeviceID deviceID;
    
    private double sensitivity = Double.NaN;

    private DeviceIdentification deviceIdentification = null;
    
    public MeasurementDeviceInfoImp(MeasurementDeviceID deviceID) {
        // Double.NaN stands for an unknown sensitivity, which is what getDeviceSensitivity reports
        // when none is given.
        this(deviceID, Double.NaN);
    }

    public MeasurementDeviceInfoImp(MeasurementDeviceID deviceID, double sensitivity) {
        // No identification is passed on, so getDeviceIdentification returns null for devices
        // built this way.
        this(deviceID, sensitivity, null);
    }

    public MeasurementDeviceInfoImp(MeasurementDeviceID deviceID, double sensitivity, 
            DeviceIdentification deviceIdentification) {
        this.deviceID = deviceID;
        this.sensitivity = sensitivity;
        this.deviceIdentification = deviceIdentification;
    }

    @Override
    public MeasurementDeviceID getDeviceID() {
        return deviceID;
    }

    @Override
    public double getDeviceSensitivity() {
        return sensitivity;
    }
    
    @Override
    public DeviceIdentification getDeviceIdentification() {
        return deviceIdentification;
    }
}
