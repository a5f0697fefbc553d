package com.sellenia.positioning.target;

/**
 * This interface maintains basic information about this target object
 * and the current measurement devices it is being measured with.  It
 * also implements (optionally) information about the movement profile
 * of this object. The default movement profile is slow movements.
 * 
 */
public interface TargetObjectInfo {
    /**
     * Return the target object ID.
     * 
     * @return the target object ID.
     */
	TargetObjectID getTargetObjectID();

    /**
     * This method return a short text describing the movement profile
     * for this target. Examples of the values used are "rapid" or "slow".
     * 
     * @return a short text describing the movement profile
     */
    String getMovementProfile();

    /**
     * Set the movement profile.
     * 
     * @param movementProfile		the movement profile
     */
    void setMovementProfile(String movementProfile);

    /**
     * Get the number of measurement devices.
     * 
     * @return the number of measurement devices
     */
    int getMeasurementDeviceCount();

    /**
     * Get information about a specific measurement device.
     * 
     * @param index				the index of the measurement device
     * @return the measurement device info
     */
    MeasurementDeviceInfo getMeasurementDeviceInfo(int index);
}
