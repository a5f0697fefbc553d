/*
 * Position data without a device: coordinates, model, map and zone identifiers, event type and
 * timestamp, plus status flags; boxed values may be null.
 */
package com.sellenia.engine.sdk;

/**
 * Interface for location.
 * Note that device MAC is not included.
 *
 */
public interface Location {

	public Integer getX();

	public Integer getY();

	public Long getModelId();

	public Integer getMapId();

	public String getMapName();

	public long getTimeStamp();

	public int getEventType();

	public String getEventTypeString();

	public Integer getZoneId();

	public String getZoneName();

	public Integer getQuality();

	public boolean getChargingStatus();

	public boolean getSafetySwitchStatus();

	public Integer getMenuItemSelection();

}
