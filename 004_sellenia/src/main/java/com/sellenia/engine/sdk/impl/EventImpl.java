/*
 * Builds the all-in-one legacy event given to deprecated listeners and returned by ImplFactory.
 * One constructor reads every optional field any event type may carry, so which getters return
 * non-null depends on the message, not on a subclass. Rule id, time and type are required; the
 * nested device and location are built only when their key fields are present.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.Event;
import com.sellenia.engine.sdk.Location;

class EventImpl implements Event {

  private final long mRuleId;
  private final long mEventTime;
  private final String mEventType;
  private final Location mLocation;
  private final Device mDevice;
  private final Long mActiveModelId;
  private final Long mOldAreaId;
  private final Integer mBatteryLevel;
  private final String mSerialNumber;
  private final String mSwVersion;
  private final String mHwVersion;
  private final String mWlanFirmware;
  private final Long mTagGroupId;
  private final String mTagGroupAction;

  EventImpl(EMsg pMsg) throws EException {
    // Read without defaults, so a message lacking ruleid or eventtime fails construction with
    // EException.
    mRuleId = pMsg.getLong("ruleid").longValue();
    mEventTime = pMsg.getLong("eventtime").longValue();
    mEventType = pMsg.getMsgType();
    
    // Device info, null if not present.
    String mac = pMsg.get("mac", null);
    // The device exists only when there is a mac, and a location only when there is also a posx;
    // without a mac, a posx is ignored.
    if (mac != null) {
      mDevice = new Device(pMsg.get("mac", null), pMsg.get("name", null), pMsg.get("type", null));
    
      // Device location info, null if not present.
      if (pMsg.getInt("posx", null) != null) {
        // DeviceLocationImpl reads the whole message again, including building its own Device, so
        // the device fields are parsed twice.
        mLocation = new DeviceLocationImpl(pMsg);
      } else {
        mLocation = null;
      }
    } else {
      mDevice = null;
      mLocation = null;
    }
    
    // Active model change event data.
    mActiveModelId = pMsg.getLong("activemodelid", null);
    
    // Battery level change event data.
    mBatteryLevel = pMsg.getInt("batterylevel", null);

    // Device info change event data.
    mSerialNumber = pMsg.get("serialnumber", null);
    // These payload fields are read for every event type, so a field present on an unrelated
    // message still shows through its getter.
    mSwVersion = pMsg.get("swversion", null);
    mHwVersion = pMsg.get("hwversion", null);
    mWlanFirmware = pMsg.get("wlanfirmware", null);

    // Tag group membership change event data.
    mTagGroupId = pMsg.getLong("taggroupid", null);
    mTagGroupAction = pMsg.get("action", null);

    // Old map ID or zone ID, if present.
    if (mEventType.equals(EventHub.MAPENTERED) || mEventType.equals(EventHub.MAPEXITED)) {
      // The old-area field depends on type: oldmapid for map events, oldzoneid for zone events,
      // null otherwise. Example: ZONEEXITED with oldzoneid 7 gives getOldAreaId() == 7.
      mOldAreaId = pMsg.getLong("oldmapid", null);
    } else if (mEventType.equals(EventHub.ZONEENTERED) || mEventType.equals(EventHub.ZONEEXITED)) {
      mOldAreaId = pMsg.getLong("oldzoneid", null);
    } else {
      mOldAreaId = null;
    }
  }

  public long getRuleId() {
    return mRuleId;
  }

  public long getEventTime() {
    return mEventTime;
  }

  public String getEventType() {
    return mEventType;
  }

  public Location getLocation() {
    return mLocation;
  }

  public Device getDevice() {
    return mDevice;
  }

  public Long getActiveModelId() {
    return mActiveModelId;
  }

  public Long getOldAreaId() {
    return mOldAreaId;
  }

  public Integer getBatteryLevel() {
    return mBatteryLevel;
  }

  public String getSerialNumber() {
    return mSerialNumber;
  }

  public String getSwVersion() {
    return mSwVersion;
  }

  public String getHwVersion() {
    return mHwVersion;
  }

  public String getWlanFirmware() {
    return mWlanFirmware;
  }

  public Long getTagGroupId() {
    return mTagGroupId;
  }

  public String getTagGroupAction() {
    return mTagGroupAction;
  }

  /**
   * Prints the location if there is one, else the device, else only rule and type; the location
   * text already includes MAC and name.
   */
  public String toString() {
    if (mLocation != null) {
      return new StringBuffer()
      .append("Rule ").append(mRuleId)
      .append(": event=").append(mEventType)
      .append(" ").append(mLocation.toString())
      .toString();
    } else if (mDevice != null) {
      return new StringBuffer()
      .append("Rule ").append(mRuleId)
      .append(": event=").append(mEventType)
      .append(" ").append(mDevice.toString())
      .toString();
    } else {
      return new StringBuffer()
      .append("Rule ").append(mRuleId)
      .append(": event=").append(mEventType)
      .toString();
    }
  }
}
