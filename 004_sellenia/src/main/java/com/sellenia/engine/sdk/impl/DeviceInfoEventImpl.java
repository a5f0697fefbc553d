/*
 * Wraps a DEVICEINFOCHANGED message as a device event carrying serial number, software and
 * hardware versions and WLAN firmware. It dispatches the event through the generic and then the
 * device-info-changed callbacks.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.DeviceInfoEvent;
import com.sellenia.engine.sdk.event.IEngineEventListener;

class DeviceInfoEventImpl extends DeviceEventImpl implements DeviceInfoEvent {

  private final String mSerialNumber;
  private final String mSwVersion;
  private final String mHwVersion;
  private final String mWlanFirmware;

  /**
   * Each of the four strings is optional and stays null when its field is absent from the message.
   */
  DeviceInfoEventImpl(EMsg pMsg) throws EException {
    super(pMsg);
    
    mSerialNumber = pMsg.get("serialnumber", null);
    mSwVersion = pMsg.get("swversion", null);
    mHwVersion = pMsg.get("hwversion", null);
    mWlanFirmware = pMsg.get("wlanfirmware", null);
  }

  public String getHwVersion() {
    return mHwVersion;
  }

  public String getSerialNumber() {
    return mSerialNumber;
  }

  public String getSwVersion() {
    return mSwVersion;
  }

  public String getWlanFirmware() {
    return mWlanFirmware;
  }
  
  /**
   * The generic newEvent call comes before the specific callback, the same order every
   * callListener shown here follows.
   */
  protected void callListener(IEngineEventListener pListener) {
    pListener.newEvent(this, getDevice(), null);
    pListener.newDeviceInfoChangedEvent(this, getDevice());
  }
  
  /**
   * Absent fields print as the text null, which is how StringBuffer.append renders a null string.
   */
  public String toString() {
    return new StringBuffer()
        .append(super.toString())
        .append(" [")
        .append(" serial=").append(mSerialNumber)
        .append(" SW version=").append(mSwVersion)
        .append(" HW version=").append(mHwVersion)
        .append(" WLAN firmware=").append(mWlanFirmware)
        .append("]").toString();
  }

}
