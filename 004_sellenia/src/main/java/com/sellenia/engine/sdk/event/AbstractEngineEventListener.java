package com.sellenia.engine.sdk.event;

import com.sellenia.engine.sdk.Device;

/**
 * This is a base class for the IEngineEventListener interface and it implements
 * all the methods as no-op. This is helpful in the case when the listener is 
 * interested only receiving some but not all types of engine events.
 */
public abstract class AbstractEngineEventListener implements IEngineEventListener {

  /**
   * Tells the listener that the connection was disconnected
   * @param pException thrown exception
   */
  abstract public void connectionClosed(final Exception pException);

  /**
   * Called when a new EngineEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   * @param pLocation most recent location available at the time the event was
   * detected.  Null if location was not available.
   */
  public void newEvent(final EngineEvent pEvent, final Device pDevice,
      final LocationEstimate pLocation) {
  }

  /**
   * Called when a new ScanEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   * @param pLocation most recent location available at the time the event was
   * detected.  Null if location was not available.
   */
  public void newScanEvent(final ScanEvent pEvent, final Device pDevice,
      final LocationEstimate pLocation) {
  }

  /**
   * Called when a new MapEnteredEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   * @param pLocation most recent location available at the time the event was
   * detected.  Null if location was not available.
   */
  public void newMapEnteredEvent(final MapEvent pEvent, final Device pDevice,
      final LocationEstimate pLocation) {
  }

  /**
   * Called when a new MapExitedEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   * @param pLocation most recent location available at the time the event was
   * detected.  Null if location was not available.
   */
  public void newMapExitedEvent(final MapEvent pEvent, final Device pDevice,
      final LocationEstimate pLocation) {
  }

  /**
   * Called when a new ZoneEnteredEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   * @param pLocation most recent location available at the time the event was
   * detected.  Null if location was not available.
   */
  public void newZoneEnteredEvent(final ZoneEvent pEvent, final Device pDevice,
      final LocationEstimate pLocation) {
  }

  /**
   * Called when a new ZoneExitedEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   * @param pLocation most recent location available at the time the event was
   * detected.  Null if location was not available.
   */
  public void newZoneExitedEvent(final ZoneEvent pEvent, final Device pDevice,
      final LocationEstimate pLocation) {
  }

  /**
   * Called when a new SiteEnteredEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newSiteEnteredEvent(final SiteEvent pEvent, final Device pDevice) {
  }

  /**
   * Called when a new SiteExitedEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newSiteExitedEvent(final SiteEvent pEvent, final Device pDevice) {
  }

  /**
   * Called when a new BatteryLowEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newBatteryLowEvent(final BatteryEvent pEvent,
      final Device pDevice) {
  }

  /**
   * Called when a new BatteryHighEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newBatteryHighEvent(final BatteryEvent pEvent,
      final Device pDevice) {
  }

  /**
   * Called when a new DeviceDeletedEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newDeviceDeletedEvent(final EngineEvent pEvent, 
		      final Device pDevice) {
  }

  /**
   * Called when CommnadSentEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newCommandsSentEvent(final CommandsSentEvent pEvent, final Device pDevice) {
  }
  
  /**
   * Called when DeviceInfoEvent is received.
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newDeviceInfoChangedEvent(final DeviceInfoEvent pEvent, final Device pDevice) {
  }
  
  /**
   * Called when new active model is set.
   * @param pEvent Event for the notification
   */
  public void newActiveModelChangedEvent(final ModelEvent pEvent) {
  }
  
  /**
   * Called when new monitored TagGroup is set.
   * @param pEvent Event for the notification
   */
  public void newTagGroupChangedEvent(final TagGroupEvent pEvent) {
  }
  
  /**
   * Called when new temperature event is received
   * @param pEvent Event for the notification
   * @param pDevice Device associated with this event
   */
  public void newTemperatureEvent(final TemperatureEvent pEvent, final Device pDevice) {
  }
}
