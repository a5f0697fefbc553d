package com.sellenia.engine.sdk;

/**
 * Interface for device location.
 *
 */
public interface DeviceLocation {

    /**
     * Event type codes returned by getEventType(). Values 16 to 19 are not defined and 20 follows
     * 15, so a switch on these needs a default branch.
     */
    public static final int EVENT_TYPE_NONE = 0;
    public static final int EVENT_TYPE_BUTTON = 1;
    public static final int EVENT_TYPE_MOTION_START = 2;
    public static final int EVENT_TYPE_PERIODIC = 3;
    public static final int EVENT_TYPE_CALIBRATE = 4;
    public static final int EVENT_TYPE_AFTER_MOTION = 5;
    public static final int EVENT_TYPE_BUTTON2 = 6;
    public static final int EVENT_TYPE_TAMPER_ALARM = 7;
    public static final int EVENT_TYPE_BUTTON3 = 8;
    public static final int EVENT_TYPE_CHARGER_STATUS = 9;
    public static final int EVENT_TYPE_SAFETY_SWITCH_STATUS = 10;
    public static final int EVENT_TYPE_LOW_BATTERY = 11;
    public static final int EVENT_TYPE_MOTION_STAGNANT = 12;
    public static final int EVENT_TYPE_MENU_SELECTION = 13;
    public static final int EVENT_TYPE_SUPPLEMENTARY = 14;
    public static final int EVENT_TYPE_LOCATION_BEACON = 15;
    /**
     * The only code outside the consecutive range 0 to 15.
     */
    public static final int EVENT_TYPE_NETWORK = 20;

    /**
     * Get device MAC address.
     *
     * @return MAC
     */
    public String getMAC();

    /**
     * Get device ID.
     *
     * @return ID
     */
    public Long getDeviceId();

    /**
     * Get device name.
     *
     * @return name
     */
    public String getName();

    /**
     * Get time of the event generating this device location.
     * This is in milliseconds from midnight January 1, 1970 UTC.
     *
     * @return time in milliseconds since midnight January 1, 1970 UTC
     */
    public long getTimeStamp();

    /**
     * Get location event type.
     *
     * @return event type, for  event type definition see EVENT_TYPE_* constants in this class
     */
        public int getEventType();

        /**
         * Get location event type as a string.
         *
         * @return event type string
         */
    public String getEventTypeString();

    /**
     * Get device X coordinate.
     *
     * @return X or null if unknown
     */
    public Integer getX();

    /**
     * Get device Y coordinate.
     *
     * @return Y or null if unknown
     */
    public Integer getY();

    /**
     * Get unique ID of the Setup model that is associated with the location.
     *
     * @return Setup model id or null if unknown
     */
    public Long getModelId();

    /**
     * Get unique ID of the map that is associated with the location.
     *
     * @return map id or null if unknown
     */
    public Integer getMapId();

    /**
     * Get unique ID of the zone that is associated with the location.
     *
     * @return zone id or null if unknown
     */
    public Integer getZoneId();

    /**
     * Get name of the map that is associated with the location.
     * Note that maps are associated with Setup models so different Setup
     * models may have maps with same name.
     *
     * @return map name or null
     */
    public String getMapName();

    /**
     * Get name of the zone that is associated with the location.
     *
     * @return zone name or null
     */
    public String getZoneName();

    /**
     * Get device type.
     *
     * @return type or null if unknown
     */
    public String getType();

    /**
     * Get battery level of a battery powered device.
     *
     * @return level (millivolts) or null if unknown
     */
    public Integer getBatteryLevel();

    /**
     * Returns a primitive, so unlike most getters here it cannot report an unknown value as null.
     */
    public boolean getChargingStatus();

    /**
     * Primitive boolean as well, with no null for unknown.
     */
    public boolean getSafetySwitchStatus();

    /**
     * Boxed Integer, so callers must null-check before unboxing.
     */
    public Integer getMenuItemSelection();

    /**
     * Quality, a small integer showing digits between 0 and 7
     * @return quality or null if unknown
     */
    public Integer getQuality();

}
