/*
 * Builds a Device from the message's mac, name and type, on top of the rule, time and type kept by
 * EngineEventImpl. EventHub uses this class directly for DEVICEDELETED messages, which are
 * dispatched as device-deleted events.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.event.IEngineEventListener;

class DeviceEventImpl extends EngineEventImpl {

  private final Device mDevice;
  
  DeviceEventImpl(EMsg pMsg) throws EException {
    super(pMsg);
    
    String mac = pMsg.get("mac", null);
    // Without a mac field the device is null, so getDevice and every listener callback receive
    // null for it.
    if (mac != null) {
      mDevice = new Device(mac, pMsg.get("name", null), pMsg.get("type", null));
    } else {
      mDevice = null;
    }
  }

  Device getDevice() {
    return mDevice;
  }

  protected void callListener(IEngineEventListener pListener) {
    pListener.newEvent(this, mDevice, null);
    pListener.newDeviceDeletedEvent(this, mDevice);
  }
}
