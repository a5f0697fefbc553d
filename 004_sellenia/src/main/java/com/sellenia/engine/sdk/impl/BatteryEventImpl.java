/*
 * Wraps a BATTERYLOW or BATTERYHIGH engine message as a device event that also carries the
 * reported battery level. It dispatches the event to a listener through the generic callback,
 * followed by the matching low or high battery callback.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.event.BatteryEvent;
import com.sellenia.engine.sdk.event.IEngineEventListener;

class BatteryEventImpl extends DeviceEventImpl implements BatteryEvent {
  private final Integer mBatteryLevel;

  BatteryEventImpl(EMsg pMsg) throws EException {
    super(pMsg);
    mBatteryLevel = pMsg.getInt("batterylevel");
  }

  public int getBatteryLevel() {
    return mBatteryLevel.intValue();
  }

  /**
   * Any event type other than BATTERYLOW falls into the high-battery branch.
   */
  protected void callListener(IEngineEventListener pListener) {
    pListener.newEvent(this, getDevice(), null);
    if (EventHub.BATTERYLOW.equals(getEventType())) {
      pListener.newBatteryLowEvent(this, getDevice());
    } else {
      pListener.newBatteryHighEvent(this, getDevice());
    }
  }
  public String toString() {
    return new StringBuffer().append(super.toString())
      .append(" [battery=")
      .append(mBatteryLevel)
      .append("]")
      .toString();
  }


}
