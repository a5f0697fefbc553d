package com.sellenia.positioning.target.imp;

import com.sellenia.positioning.target.MeasurementDeviceInfo;
import com.sellenia.positioning.target.TargetObjectID;
import com.sellenia.positioning.target.TargetObjectInfo;

/**
 * The device array passed in is kept as is, not copied, so later changes to it show through here.
 */
public class TargetObjectInfoImp implements TargetObjectInfo {
	/** The default movement profile */
	public static final String DEFAULT_MOVEMENT_PROFILE = "SLOW";

	private TargetObjectID targetID;

	private MeasurementDeviceInfo[] deviceInfo;

	private String movementProfile = DEFAULT_MOVEMENT_PROFILE;

	/**
	 * Constructs a new target
	 * 
	 * @param targetID
	 *            the target ID
	 * @param deviceInfo
	 *            the device info
	 */
	public TargetObjectInfoImp(TargetObjectID targetID,
			MeasurementDeviceInfo[] deviceInfo) {
		this.targetID = targetID;
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Constructs a new target
	 * 
	 * @param targetID
	 *            the target ID
	 * @param deviceInfo
	 *            the device info
	 * @param movementProfile
	 *            the movement profile, or null or empty for the default
	 */
	public TargetObjectInfoImp(TargetObjectID targetID,
			MeasurementDeviceInfo[] deviceInfo, String movementProfile) {
		this(targetID, deviceInfo);
		// Stored profiles are upper case, for example "rapid" becomes "RAPID". A null or empty
		// profile falls back to DEFAULT_MOVEMENT_PROFILE, as it does in setMovementProfile.
		this.movementProfile = ((movementProfile == null || movementProfile
				.length() <= 0) ? DEFAULT_MOVEMENT_PROFILE : movementProfile
				.toUpperCase());
	}

	@Override
	public TargetObjectID getTargetObjectID() {
		return targetID;
	}

	@Override
	public void setMovementProfile(String movementProfile) {
		this.movementProfile = ((movementProfile == null || movementProfile
				.length() <= 0) ? DEFAULT_MOVEMENT_PROFILE : movementProfile
				.toUpperCase());
	}

	@Override
	public String getMovementProfile() {
		return movementProfile;
	}

	@Override
	public int getMeasurementDeviceCount() {
		// Requires a non-null device array. An empty array gives 0.
		return deviceInfo.length;
	}

	@Override
	public MeasurementDeviceInfo getMeasurementDeviceInfo(int index) {
		// The index must be in 0 to getMeasurementDeviceCount() - 1, otherwise
		// ArrayIndexOutOfBoundsException is thrown.
		return deviceInfo[index];
	}
}
