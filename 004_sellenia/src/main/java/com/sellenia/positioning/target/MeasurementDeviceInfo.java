package com.sellenia.positioning.target;

import com.sellenia.rssinormalization.DeviceIdentification;

/**
 * This interface provides basic information about this measurement
 * device. For the initial version of this interface the most important
 * information available about this device is its sensitivity and its
 * unique ID.
 * 
 */
public interface MeasurementDeviceInfo {
    /**
     * Return the device ID.
     * 
     * @return the device ID.
     */
	MeasurementDeviceID getDeviceID();

    /**
     * Returns the device's sensitivity value in dBm. If this value is
     * not known (it is impossible for the positioning system to
     * approximate the sensitivity of this device) then this method
     * returns <code>Double.NaN</code>.
     * 
     * @return the device's sensitivity value in dBm
     */
    double getDeviceSensitivity();

    /**
     * Return identification information for the device. Optional - may return 
     * null.
     * 
     * @return identification information for the device
     */
    DeviceIdentification getDeviceIdentification();
}
