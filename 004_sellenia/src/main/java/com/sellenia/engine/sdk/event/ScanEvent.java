package com.sellenia.engine.sdk.event;

/**
 * Interface for scanevent
 */
public interface ScanEvent extends EngineEvent {
    /** Method for reading scan time
        @return Scan time
    */    
    long getScanTime();
    /** Method for reading scan reason
        @return Scan reason
    */
    int getScanReason();
    /** Method for getting the scan reason as String
        @return Scan reason as String
    */
    String getScanReasonString();
    /** Field for reading the battery charging status
        @return charging status
    */
    boolean getChargingStatus();
    /** Field for reading the battery safety switch status
        @return safety switch status
    */
    boolean getSafetySwitchStatus();
    /** Field for reading the menu item selection of the device
        @return menu item selection
    */
    Integer getMenuItemSelection();
    /** Field for reading the battery level
        @return battery level
    */
    Integer getBatteryLevel();

}
