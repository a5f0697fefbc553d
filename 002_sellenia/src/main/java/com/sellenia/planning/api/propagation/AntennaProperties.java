package com.sellenia.planning.api.propagation;

/**
 * The antenna of a radio: antenna type and its direction (degrees).
 */
public class AntennaProperties {

    private final long antennaTypeId;
    private final double azimuth;
    private final double elevation;

    public AntennaProperties(long antennaTypeId, double azimuth, double elevation) {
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AntennaProperties)) {
            return false;
        }
        AntennaProperties other = (AntennaProperties) obj;
        return antennaTypeId == other.antennaTypeId && Double.compare(azimuth, other.azimuth) == 0
                && Double.compare(elevation, other.elevation) == 0;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(antennaTypeId);
        result = 31 * result + Double.hashCode(azimuth);
        return 31 * result + Double.hashCode(elevation);
    }

    @Override
    public String toString() {
        return "Antenna type:" + antennaTypeId + " azimuth:" + azimuth + " elevation:" + elevation;
    }
}
