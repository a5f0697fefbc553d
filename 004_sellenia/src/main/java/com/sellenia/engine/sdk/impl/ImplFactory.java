/*
 * Lets code outside this package build the package-private location and legacy event classes from
 * a message; each call creates a new object and passes on any EException.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.Event;

public class ImplFactory {
  public static DeviceLocation createDeviceLocation(EMsg pMsg) throws EException {
    return new DeviceLocationImpl(pMsg);
  }

  public static Event createEvent(EMsg pMsg) throws EException {
    return new EventImpl(pMsg);
  }
}
