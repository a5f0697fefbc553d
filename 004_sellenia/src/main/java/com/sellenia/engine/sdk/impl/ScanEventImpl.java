/*
 * Represents one scan message. The constructor hands the message to the base class, builds the
 * Device, and delegates the location estimate to the shared static
 * LocationEstimateImpl.parseLocation. It then reads the scan time and the reason code as required
 * values, reads the menu item and battery level as optional values, and folds the charging and
 * safety-switch strings into booleans. callListener gives the same device and location to the
 * generic callback and then to newScanEvent.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.event.LocationEstimate;
import com.sellenia.engine.sdk.event.ScanEvent;

/**
* Abstraction of SCAN event. 
*/

class ScanEventImpl extends EngineEventImpl implements ScanEvent {

	
	private final Device mDevice;
	private final LocationEstimate mLocation;
	
	private final long mTimeStamp;
	private final int mScanReason;

	private final boolean mChargingStatus;
	private final boolean mSafetySwitchStatus;
	private final Integer mMenuItem;		
	private final Integer mBatteryLevel;
	
	public ScanEventImpl(EMsg msg) throws EException {
		super(msg);
		
		this.mDevice = new Device( msg);
		// Unlike the zone and map events, which parse through a private method, this event uses
		// the shared static parser.
		this.mLocation = LocationEstimateImpl.parseLocation( msg);
		
		// postime and posreason use the no-default getters and are unboxed into primitives, so
		// both are required.
		this.mTimeStamp = msg.getLong("postime");
		this.mScanReason = msg.getInt("posreason");
		this.mMenuItem = msg.getInt("menuitem", null);
		this.mBatteryLevel = msg.getInt("batterylevel", null);
		final String charging = msg.get("charging", null);
		final String safetySwitch = msg.get("safetyswitch", null);
		// Calling equals on the constant means a missing (null) attribute simply gives false. The
		// match is case-sensitive, so only "TRUE" and "ALARM" set the flags.
		this.mChargingStatus = "TRUE".equals( charging) ? true : false;
		this.mSafetySwitchStatus = "ALARM".equals( safetySwitch) ? true : false;
	}
	
	
	/**
	 * Uses the same table as LocationImpl.getEventTypeString. For example, 13 gives
	 * "MenuSelection", and 16 or any unlisted code gives "Unknown".
	 */
	public String getScanReasonString() {
		switch( this.mScanReason) {
		case 0:  return "None";
		case 1:  return "Button";
		case 2:  return "MotionStart";
		case 3:  return "Periodic";
		case 4:  return "Calibrate";
		case 5:  return "AfterMotion";
		case 6:  return "Button2";
		case 7:  return "TamperAlarm";
		case 8:  return "Button3";
		case 9:  return "ChargerStatus";
		case 10: return "SafetySwitchStatus";
		case 11: return "LowBattery";
		case 12: return "MotionStagnant";
		case 13: return "MenuSelection";
		case 14: return "Supplementary";
		case 20: return "Network";
		default: return "Unknown";
		}
	}

	public int getScanReason() {
		return this.mScanReason;
	}
	
	public boolean getChargingStatus() {
		return this.mChargingStatus;
	}

	public Integer getBatteryLevel() {
		return this.mBatteryLevel;
	}

	public Integer getMenuItemSelection() {
		return this.mMenuItem;
	}

	public boolean getSafetySwitchStatus() {
		return this.mSafetySwitchStatus;
	}

	public long getScanTime() {
		return this.mTimeStamp;
	}
	

	
	/**
	 * The generic newEvent callback always runs before the scan-specific one, and both receive the
	 * same device and location objects.
	 */
	protected void callListener( final IEngineEventListener listener) {
		listener.newEvent(this, this.mDevice, this.mLocation);

		listener.newScanEvent(this, this.mDevice, this.mLocation);
	}
	
	/**
	 * Device and location are not printed; only the scan fields are appended after the base
	 * description.
	 */
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append( super.toString());
		result.append( " [");
		result.append( "postime=");
		result.append( this.mTimeStamp);
		result.append( " scanreason=");
		result.append( this.mScanReason);
		result.append( " charging=");
		result.append( this.mChargingStatus);
		result.append( " safetyswitch=");
		result.append( this.mSafetySwitchStatus);
		result.append( " menuitem=");
        result.append( this.mMenuItem);
		result.append( " battery=");
        result.append( this.mBatteryLevel);
		result.append( "]");
		return result.toString();
	}


	
}
