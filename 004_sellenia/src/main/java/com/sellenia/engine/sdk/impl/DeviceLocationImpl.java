/*
 * Turns one engine message into a device position snapshot with final fields, serving both the
 * Location and DeviceLocation interfaces. The device identity comes from a Device built from the
 * same message, while the position, area, quality, battery, charging, safety-switch and menu
 * fields are read once in the constructor. Most fields are nullable wrappers that stay null when
 * the message lacks them, and the getters return them as stored. The numeric reason code is kept
 * as an int and turned into a readable name only on demand.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.Location;

class DeviceLocationImpl implements Location, DeviceLocation {

  private final Device mDevice;
  private final long mTimeStamp;
  private final int mEventType;
  private final Integer mX;
  private final Integer mY;
  private final Long mModelId;
  private final Integer mMapId;
  private final Integer mZoneId;
  private final String mMapName;
  private final String mZoneName;
  private final Integer mQuality;
  private final Integer mBatteryLevel;
  private final boolean mChargingStatus;
  private final boolean mSafetySwitchStatus;
  private final Integer mMenuItem;

  DeviceLocationImpl(EMsg pMsg) throws EException {
    // MAC, id, name and type all come from this Device, so getMAC, getDeviceId, getName and
    // getType delegate to it.
    mDevice = new Device(pMsg);
    // A missing postime or posreason becomes 0; reason 0 then reads as "None" in
    // getEventTypeString.
    mTimeStamp = pMsg.getLong("postime", new Long(0));
    mEventType = pMsg.getInt("posreason", new Integer(0)).intValue();
    mX = pMsg.getInt("posx", null);
    mY = pMsg.getInt("posy", null);
    mModelId = pMsg.getLong("posmodelid", null);
    mMapId = pMsg.getInt("posmapid", null);
    mZoneId = pMsg.getInt("poszoneid", null);
    mMapName = pMsg.get("posmapname", null);
    mZoneName = pMsg.get("poszonename", null);
    mQuality = pMsg.getInt("posquality", null);
    // The battery key takes priority, and batterylevel is read only when battery is absent; with
    // both missing the level stays null. Example: battery=40 with batterylevel=35 gives 40.
    Integer tempBatteryLevel = pMsg.getInt("battery", null);
    if (tempBatteryLevel == null) {
      tempBatteryLevel = pMsg.getInt("batterylevel", null);
    }
    mBatteryLevel = tempBatteryLevel;
    String charging = pMsg.get("charging", null);
    String safetySwitch = pMsg.get("safetyswitch", null);
    // The flags are true only for the exact strings "TRUE" and "ALARM"; an absent or differently
    // spelled value gives false.
    mChargingStatus = charging != null && charging.equals("TRUE");
    mSafetySwitchStatus = safetySwitch != null && safetySwitch.equals("ALARM");
    mMenuItem = pMsg.getInt("menuitem", null);
  }

  public String getMAC() {
    return mDevice.getMAC();
  }

  public Long getDeviceId() {
    return mDevice.getId();
  }

  public String getName() {
    return mDevice.getName();
  }

  public long getTimeStamp() {
    return mTimeStamp;
  }

  public int getEventType() {
    return mEventType;
  }

  public Integer getX() {
    return mX;
  }

  public Integer getY() {
    return mY;
  }

  public Long getModelId() {
    return mModelId;
  }

  public Integer getMapId() {
    return mMapId;
  }

  public Integer getZoneId() {
    return mZoneId;
  }

  public String getMapName() {
    return mMapName;
  }

  public String getZoneName() {
    return mZoneName;
  }

  public Integer getQuality() {
    return mQuality;
  }

  public String getType() {
    return mDevice.getType();
  }

  public Integer getBatteryLevel() {
    return mBatteryLevel;
  }

  public boolean getChargingStatus() {
    return mChargingStatus;
  }

  public boolean getSafetySwitchStatus() {
    return mSafetySwitchStatus;
  }

  public Integer getMenuItemSelection() {
    return mMenuItem;
  }

  /**
   * Codes 0 to 14 and 20 have names; any other code, such as 15 or a negative value, gives
   * "Unknown".
   */
  public String getEventTypeString() {
    switch (mEventType) {
    case 0:
      return "None";
    case 1:
      return "Button";
    case 2:
      return "MotionStart";
    case 3:
      return "Periodic";
    case 4:
      return "Calibrate";
    case 5:
      return "AfterMotion";
    case 6:
      return "Button2";
    case 7:
      return "TamperAlarm";
    case 8:
      return "Button3";
    case 9:
      return "ChargerStatus";
    case 10:
      return "SafetySwitchStatus";
    case 11:
      return "LowBattery";
    case 12:
      return "MotionStagnant";
    case 13:
      return "MenuSelection";
    case 14:
      return "Supplementary";
    case 20:
      return "Network";
    default:
      return "Unknown";
    }
  }

  /**
   * Null optional fields print as the text null, and the event type shows as its name rather than
   * its numeric code.
   */
  public String toString() {
    return new StringBuffer()
        .append("[MAC=").append(mDevice.getMAC())
        .append(" name=").append(mDevice.getName())
        .append(" timestamp=").append(mTimeStamp)
        .append(" event=").append(getEventTypeString())
        .append(" x=").append(mX)
        .append(" y=").append(mY)
        .append(" modelid=").append(mModelId)
        .append(" mapid=").append(mMapId)
        .append(" zoneid=").append(mZoneId)
        .append(" mapname=").append(mMapName)
        .append(" zonename=").append(mZoneName)
        .append(" quality=").append(mQuality)
        .append(" type=").append(mDevice.getType())
        .append(" battery=").append(mBatteryLevel)
        .append(" charging=").append(mChargingStatus)
        .append(" safetyswitch=").append(mSafetySwitchStatus)
        .append(" menuitem=").append(mMenuItem)
        .append("]")
        .toString();
  }

}
