/*
 * Records, for one physical signal source, an antenna type id with an azimuth and an elevation,
 * all final and set once in the constructor.
 */
package com.sellenia.modelservice;

public class PhysicalSignalSourceAntennaProperties extends PhysicalSignalSourceProperties {
    private final long antennaTypeId;
    private final double azimuth;
    private final double elevation;
    
    public PhysicalSignalSourceAntennaProperties(long physicalSignalSourceId, long antennaTypeId,
                                                 double azimuth, double elevation) {
        super(physicalSignalSourceId);
        this.antennaTypeId = antennaTypeId;
        this.azimuth = azimuth;
        this.elevation = elevation;
    }
    
    public long getAntennaTypeId() {
        return antennaTypeId;
    }
    
    public double getAzimuth() {
        return azimuth;
    }
    
    public double getElevation() {
        return elevation;
    }
    
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        // Reads the inherited protected id field directly; output starts with the antenna type,
        // e.g. "antennaTypeId=2 , pssid= 7 , azimuth=90.0 , elevation=0.0".
        s.append("antennaTypeId=" + antennaTypeId + " , pssid= " +physicalSignalSourceId + " , azimuth=" + azimuth + " , elevation=" + elevation);            
        return s.toString();
    }

}
