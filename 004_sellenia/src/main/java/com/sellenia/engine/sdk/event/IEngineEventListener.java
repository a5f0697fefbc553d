package com.sellenia.engine.sdk.event;

import com.sellenia.engine.sdk.Device;

/**
 * Listener for events received from the Location Engine.
 */
public interface IEngineEventListener {

    /**
     * Called when a new EngineEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     * @param pLocation most recent location available at the time the event was
     * detected.  Null if location was not available.
     */
    void newEvent(final EngineEvent pEvent, final Device pDevice, 
                  final LocationEstimate pLocation);
    
    /**
     * Called when a new ScanEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     * @param pLocation most recent location available at the time the event was
     * detected.  Null if location was not available.
     */
    void newScanEvent(final ScanEvent pEvent, final Device pDevice, 
                      final LocationEstimate pLocation);
    
    /**
     * Called when a new MapEnteredEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     * @param pLocation most recent location available at the time the event was
     * detected.  Null if location was not available.
     */
    void newMapEnteredEvent(final MapEvent pEvent, final Device pDevice, 
                            final LocationEstimate pLocation);
    
    /**
     * Called when a new MapExitedEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     * @param pLocation most recent location available at the time the event was
     * detected.  Null if location was not available.
     */
    void newMapExitedEvent(final MapEvent pEvent, final Device pDevice, 
                           final LocationEstimate pLocation);
    
    /**
     * Called when a new ZoneEnteredEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     * @param pLocation most recent location available at the time the event was
     * detected.  Null if location was not available.
     */
    void newZoneEnteredEvent(final ZoneEvent pEvent, final Device pDevice, 
                             final LocationEstimate pLocation);
    
    /**
     * Called when a new ZoneExitedEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     * @param pLocation most recent location available at the time the event was
     * detected.  Null if location was not available.
     */
    void newZoneExitedEvent(final ZoneEvent pEvent, final Device pDevice, 
                            final LocationEstimate pLocation);
    
    /**
     * Called when a new SiteEnteredEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newSiteEnteredEvent(final SiteEvent pEvent, final Device pDevice);
    
    /**
     * Called when a new SiteExitedEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newSiteExitedEvent(final SiteEvent pEvent, final Device pDevice);
    
    /**
     * Called when a new BatteryLowEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newBatteryLowEvent(final BatteryEvent pEvent, final Device pDevice);

    /**
     * Called when a new BatteryHighEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newBatteryHighEvent(final BatteryEvent pEvent, final Device pDevice);

    /**
     * Called when a new DeviceDeletedEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newDeviceDeletedEvent(final EngineEvent pEvent, 
		               final Device pDevice);

    /**
     * Called when CommnadSentEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newCommandsSentEvent(final CommandsSentEvent pEvent, final Device pDevice);
    
    /**
     * Called when DeviceInfoEvent is received.
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newDeviceInfoChangedEvent(final DeviceInfoEvent pEvent, final Device pDevice);
    
    /**
     * Called when new active model is set.
     * @param pEvent Event for the notification
     */
    void newActiveModelChangedEvent(final ModelEvent pEvent);
    
    /**
     * Called when new monitored TagGroup is set.
     * @param pEvent Event for the notification
     */
    void newTagGroupChangedEvent(final TagGroupEvent pEvent);
    
    /**
     * Called when temperature event is received from device
     * @param pEvent Event for the notification
     * @param pDevice Device associated with this event
     */
    void newTemperatureEvent(final TemperatureEvent pEvent, final Device pDevice);
    
    /**
     * Tells the listener that the connection was disconnected
     * @param pException thrown exception
     */
    void connectionClosed(Exception pException);
}
