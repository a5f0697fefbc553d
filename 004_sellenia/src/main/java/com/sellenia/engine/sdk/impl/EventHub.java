/*
 * Fans engine event messages out to two listener lists: current IEngineEventListener objects and
 * deprecated IEventListener objects. For each message, handleEventResponse builds one legacy
 * EventImpl for the deprecated listeners. It then builds a type-specific event, chosen by message
 * type, for the current listeners, and that event's callListener picks the callbacks.
 * connectionClosed reports a closed connection to both lists, current listeners first. The lists
 * are the only state; the add methods fill them and removeAllListeners empties both.
 */
package com.sellenia.engine.sdk.impl;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.engine.sdk.IEventListener;
import com.sellenia.engine.sdk.event.IEngineEventListener;

import java.util.Iterator;
import java.util.LinkedList;

public final class EventHub {

  static final String SCAN = "SCAN";
  static final String MAPENTERED = "MAPENTERED";
  static final String MAPEXITED = "MAPEXITED";
  static final String ZONEENTERED = "ZONEENTERED";
  static final String ZONEEXITED = "ZONEEXITED";
  static final String BATTERYLOW = "BATTERYLOW";
  static final String BATTERYHIGH = "BATTERYHIGH";
  static final String COMMANDSSENT = "COMMANDSSENT";
  static final String ACTIVEMODELCHANGED = "ACTIVEMODELCHANGED";
  /**
   * The constant's name differs from its wire value; messages whose type is DEVICEDELETED are the
   * ones matched.
   */
  static final String TAGDELETED = "DEVICEDELETED";
  static final String DEVICEINFOCHANGED = "DEVICEINFOCHANGED";
  static final String TAGGROUPCHANGED = "TAGGROUPCHANGED";
  static final String SITEENTERED = "SITEENTERED";
  static final String SITEEXITED = "SITEEXITED";
  static final String TEMPERATURE = "TEMPERATURE";

  /**
   * Plain lists kept in registration order; listeners are called in that order, and a listener
   * added twice is called twice.
   */
  private final LinkedList mListeners = new LinkedList();
  private final LinkedList mDeprecatedListeners = new LinkedList();

  public final void addListener(IEngineEventListener pListener) {
    mListeners.add(pListener);
  }

  public final void addDeprecatedListener(IEventListener pListener) {
    mDeprecatedListeners.add(pListener);
  }

  public final void removeAllListeners() {
    mListeners.clear();
    mDeprecatedListeners.clear();
  }

  public final void handleEventResponse(EResponse pResponse) {
    EMsg[] msgs = pResponse.get();
    // Each message is handled on its own; an EException while parsing one skips only that message.
    for (int i = 0; i < msgs.length; ++i) {
      EMsg msg = msgs[i];
      // Deprecated listeners see the message first; if building the EventImpl throws, the current
      // listeners do not receive this message either.
      try {
        // handle deprecated event listeners.
        deliverToDeprecatedListeners(new EventImpl(msg));
        
        // handle new event listeners.
        if (SCAN.equals(msg.getMsgType())) {
          // Message types matching none of these branches reach only the deprecated listeners.
          deliverToListeners(new ScanEventImpl(msg));
        } else if (ZONEENTERED.equals(msg.getMsgType()) || ZONEEXITED.equals(msg.getMsgType())) {
          deliverToListeners(new ZoneEventImpl(msg));
        } else if (MAPENTERED.equals(msg.getMsgType()) || MAPEXITED.equals(msg.getMsgType())) {
          deliverToListeners(new MapEventImpl(msg));
        } else if (SITEENTERED.equals(msg.getMsgType()) || SITEEXITED.equals(msg.getMsgType())) {
          deliverToListeners(new SiteEventImpl(msg));
        } else if (TAGDELETED.equals(msg.getMsgType())) {
          deliverToListeners(new DeviceEventImpl(msg));
        } else if (COMMANDSSENT.equals(msg.getMsgType())) {
          deliverToListeners(new CommandsSentEventImpl(msg));
        } else if (BATTERYLOW.equals(msg.getMsgType()) || BATTERYHIGH.equals(msg.getMsgType()))             {
          deliverToListeners(new BatteryEventImpl(msg));
        } else if (ACTIVEMODELCHANGED.equals(msg.getMsgType())) {
          deliverToListeners(new ModelEventImpl(msg));
        } else if (DEVICEINFOCHANGED.equals(msg.getMsgType())) {
          deliverToListeners(new DeviceInfoEventImpl(msg));
        } else if (TAGGROUPCHANGED.equals(msg.getMsgType())) {
          deliverToListeners(new TagGroupEventImpl(msg));
        } else if (TEMPERATURE.equals(msg.getMsgType())) {
          deliverToListeners(new TemperatureEventImpl(msg));
        }
      } catch (EException e) {
        // messages that cannot be parsed are skipped.
      }
    }
  }

  public final void connectionClosed(Exception pReason) {
    Iterator it = mListeners.iterator();
    while (it.hasNext()) {
      IEngineEventListener listener = (IEngineEventListener) it.next();
      listener.connectionClosed(pReason);
    }
    it = mDeprecatedListeners.iterator();
    while (it.hasNext()) {
      IEventListener listener = (IEventListener) it.next();
      listener.connectionClosed(pReason);
    }
  }

  private final void deliverToListeners(EngineEventImpl pEvent) {
    Iterator it = mListeners.iterator();
    while (it.hasNext()) {
      IEngineEventListener listener = (IEngineEventListener) it.next();
      // Each event class decides which callbacks this fires. An unchecked exception from a
      // listener is not caught and stops delivery to later listeners and later messages.
      pEvent.callListener(listener);
    }
  }

  private final void deliverToDeprecatedListeners(EventImpl pEvent) {
    Iterator it = mDeprecatedListeners.iterator();
    while (it.hasNext()) {
      IEventListener listener = (IEventListener) it.next();
      // Deprecated listeners get a single generic newEvent call with the legacy event, whatever
      // its type.
      listener.newEvent(pEvent);
    }
  }
}
