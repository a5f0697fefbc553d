/*
 * Turns one position message into an immutable location snapshot: the constructor reads every
 * attribute once, and the getters only hand back the stored values. The timestamp and the reason
 * code are read with the one-argument getters, so they are treated as required. Every other
 * attribute uses the null-default form, so a missing value becomes null. The charging and
 * safety-switch strings are folded into booleans. getEventTypeString turns the numeric reason into
 * a label, and toString prints a subset of the fields.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Location;

/**
 * Abstraction of location
 */
class LocationImpl implements Location {

	private final long mTimeStamp;
	private final int mEventType;
	private final Integer mZoneId; // null if there is no zone information
	/**
	 * Null when the message has no poszonename attribute.
	 */
	private final String mZoneName; 
	private final Integer mQuality; // null if there is no quality information
	private final Integer mX; // null if there is no location information
	private final Integer mY; // null if there is no location information
	private final Long mModelId;  // null if there is no model information
	private final Integer mMapId;  // null if there is no map information
	private final String mMapName;  // null if there is no map information
	/**
	 * False both when the charging attribute is missing and when it holds any value other than
	 * "TRUE".
	 */
	private final boolean mChargingStatus;
	private final boolean mSafetySwitchStatus;
	/**
	 * Null when the message carries no menuitem attribute.
	 */
	private final Integer mMenuItem;
	
	
    public LocationImpl(final EMsg msg) throws EException {
		super();
		
		// Only postime and posreason are read without a default; the results are unboxed straight
		// into primitives.
		this.mTimeStamp = msg.getLong("postime").longValue();
		this.mEventType = msg.getInt("posreason").intValue();
		this.mZoneId  = msg.getInt("poszoneid", null);
		this.mZoneName  = msg.get("poszonename", null);
		this.mQuality  = msg.getInt("posquality", null);
		this.mMenuItem = msg.getInt("menuitem", null);
		
		this.mX = msg.getInt("posx", null);
		this.mY = msg.getInt("posy", null);
		this.mModelId = msg.getLong("posmodelid", null);
		this.mMapId = msg.getInt("posmapid", null);
		this.mMapName = msg.get("posmapname", null);
		final String charging = msg.get("charging", null);
		final String safetySwitch = msg.get("safetyswitch", null);
		// The null check runs first so a missing attribute gives false instead of failing. The
		// match is case-sensitive, so "true" also gives false.
		this.mChargingStatus = null != charging && charging.equals("TRUE") ? true : false;
		// Only the exact string "ALARM" sets the flag; a missing attribute or any other text
		// leaves it false.
		this.mSafetySwitchStatus = null != safetySwitch && safetySwitch.equals("ALARM") ? true : false;
    }
    
    
    public boolean getChargingStatus() {
    	return this.mChargingStatus;
    }
    
    public int getEventType() {
    	return this.mEventType;
    }

	/**
	 * Codes 0 to 14 and 20 have labels; codes 15 to 19, negative codes and anything above 20 fall
	 * to "Unknown". For example, 20 gives "Network" and 15 gives "Unknown".
	 * ScanEventImpl.getScanReasonString uses the same table.
	 */
	public String getEventTypeString() {
		switch (this.mEventType) {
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

    public Integer getMenuItemSelection() {
    	return this.mMenuItem;
    }
    
    public Integer getQuality() {
    	return this.mQuality;
    }

    public boolean getSafetySwitchStatus() {
    	return this.mSafetySwitchStatus;
    }

    public long getTimeStamp() {
    	return this.mTimeStamp;
    }

    public Integer getZoneId() {
    	return this.mZoneId;
    }
    
    public String getZoneName() {
    	return this.mZoneName;
    }
    
	public Integer getX() {
		return this.mX;
	}
	
	public Integer getY() {
		return this.mY;
	}

	public Long getModelId() {
		return this.mModelId;
	}
	
	public Integer getMapId() {
		return this.mMapId;
	}
	
	public String getMapName() {
		return this.mMapName;
	}
	
	/**
	 * The prefix comes from Object.toString, since this class extends nothing. The reason code is
	 * labelled "scanreason". Coordinates, model and map fields are left out.
	 */
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append( super.toString());
		result.append(" [");
		result.append("timestamp=");
		result.append(this.mTimeStamp);
		result.append(" scanreason=");
		result.append(this.mEventType);
		result.append(" zoneid=");
		result.append(this.mZoneId);
		result.append(" zonename=");
		result.append(this.mZoneName);
		result.append(" quality=");
		result.append(this.mQuality);
		result.append(" charging=");
		result.append(this.mChargingStatus);
		result.append(" safetyswitch=");
		result.append(this.mSafetySwitchStatus);
		result.append(" menuitem=");
		result.append(this.mMenuItem);
		result.append( "]");
		return result.toString();
	}

	

}
