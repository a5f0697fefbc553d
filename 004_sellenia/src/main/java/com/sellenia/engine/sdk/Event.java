/*
 * Read-only accessors for an event tied to a rule ID, with its time, type, Location and Device;
 * boxed getters can return null.
 */
package com.sellenia.engine.sdk;

public interface Event {

    long getRuleId();

    long getEventTime();

    String getEventType();

    Location getLocation();

    Device getDevice();

    Long getActiveModelId();

    Long getOldAreaId();

    Integer getBatteryLevel();

	String getSerialNumber();

	String getSwVersion();

	String getHwVersion();

	String getWlanFirmware();

    Long getTagGroupId();

    String getTagGroupAction();
}
