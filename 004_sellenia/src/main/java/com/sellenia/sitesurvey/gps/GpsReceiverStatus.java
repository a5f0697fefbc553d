/*
 * Possible GPS receiver states, each holding a display text looked up through Messages once, when
 * the enum is first loaded. GpsMapProjectionStatusController produces NO_MAP through OK, and
 * GpsReceiverStatusController puts DISABLED, NOT_AVAILABLE, NO_DATA and SIMULATION ahead of those.
 * The order of the controllers' checks sets priority; the order of the declarations does not.
 */
package com.sellenia.sitesurvey.gps;

public enum GpsReceiverStatus {
    NOT_AVAILABLE(Messages.getString("GpsReceiverStatus.notInstalled")),
    DISABLED(Messages.getString("GpsReceiverStatus.disabled")),
    SIMULATION(Messages.getString("GpsReceiverStatus.simulationMode")),
    NO_DATA(Messages.getString("GpsReceiverStatus.noData")),
    NO_MAP(Messages.getString("GpsReceiverStatus.noMap")),
    NO_REFERENCE_POINT_ON_MAP(Messages.getString("GpsReceiverStatus.noReferencePoints")),
    DUPLICATE_REFERENCE_POINT_ON_MAP(Messages.getString("GpsReceiverStatus.duplicateRefPointOnMap")),
    DEGENERATE_REFERENCE_POINTS_ON_MAP(Messages.getString("GpsReceiverStatus.degenerateRefPointsOnMap")),
    DUPLICATE_REFERENCE_POINT_ON_GPS(Messages.getString("GpsReceiverStatus.duplicateRefPointOnGps")),
    DEGENERATE_REFERENCE_POINTS_ON_GPS(Messages.getString("GpsReceiverStatus.degenerateRefPointOnGps")),
    OK(Messages.getString("GpsReceiverStatus.OK"));

    private String displayName;

    private GpsReceiverStatus( String displayName ) {
        this.displayName = displayName;
    }
    
    public String getDisplayName() {
        return displayName;
    }
}
