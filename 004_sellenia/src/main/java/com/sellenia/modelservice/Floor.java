package com.sellenia.modelservice;

/**
 * A floor has information of its building in which the floor is located, its
 * altitude, attenuation, thickness and height value
 */
public class Floor implements Comparable
{
    private long floorId;
    /**
     * NaN marks the attenuation as unknown unless the seven-argument constructor sets it.
     */
    private double floorAttenuation = Double.NaN;
    /**
     * This default of 0.4 applies unless the seven-argument constructor sets the thickness.
     */
    private double floorThickness = 0.4;
    private long buildingId;
    private int floorNumber;
    private double altitude;
    /**
     * NaN unless a constructor with a height is used. For a top floor the height may be infinite.
     */
    private double floorHeight = Double.NaN;

    /**
     * Sets floor identifier, building identifier, floor number, and altitude
     * data
     */
    public Floor(long floorId, long buildingId, int floorNumber, double altitude)
    {
        super();
        this.floorId = floorId;
        this.buildingId = buildingId;
        this.floorNumber = floorNumber;
        this.altitude = altitude;
    }

    /**
     * @param floorHeight
     *            the height of the floor.
     */
    public Floor(long floorId, long buildingId, int floorNumber, double altitude, double floorHeight)
    {
        // This constructor leaves the attenuation at NaN and the thickness at 0.4.
        this.floorId = floorId;
        this.buildingId = buildingId;
        this.floorNumber = floorNumber;
        this.altitude = altitude;
        this.floorHeight = floorHeight;
    }

    /**
     * Sets the floor identifier, building identifier, floor number, altitude,
     * floor height, floor attenuation and floor thickness of the floor.
     */
    public Floor(long floorId, long buildingId, int floorNumber, double altitude, double floorHeight,
            double floorAttenuation, double floorThickness)
    {
        this.floorId = floorId;
        this.buildingId = buildingId;
        this.floorNumber = floorNumber;
        this.altitude = altitude;
        this.floorHeight = floorHeight;
        this.floorAttenuation = floorAttenuation;
        this.floorThickness = floorThickness;
    }

    /**
     * Returns floor thickness of the floor
     */
    public double getFloorThickness()
    {
        return floorThickness;
    }

    /**
     * Returns floor attenuation in dB of the floor
     */
    public double getFloorAttenuation()
    {
        return floorAttenuation;
    }

    /**
     * Returns floor unique identifier.
     */
    public long getFloorId()
    {
        return floorId;
    }

    /**
     * Returns altitude in the building coordinate system. Coordinate system is
     * defined in the reference point or resource calibration.
     * 
     * @see com.sellenia.modelservice.Projection#getReferencePointId
     * @see com.sellenia.modelservice.ResourceCalibration#getCalibrationParameters
     */
    public double getAltitude()
    {
        return altitude;
    }

    /**
     * Returns floor height. This height is the distance between this floor and
     * the floor above in the same building. If the floor is the top floor of
     * the building, this value may be infinite.
     */
    public double getFloorHeight()
    {
        return floorHeight;
    }

    /**
     * Returns unique identifier of the building
     */
    public long getBuildingId()
    {
        return buildingId;
    }

    /**
     * Returns floor number of the floor in the building that the altitude data
     * refers to. The Zero floor is the ground floor, negative values are the
     * basements and positive values are levels above the ground floor.
     */
    public int getFloorNumber()
    {
        return floorNumber;
    }

    /**
     * Floors are ordered by building id first and then by altitude within the building. A
     * non-Floor argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object o)
    {
        if (this.getBuildingId() == ((Floor) o).getBuildingId())
        {
            // When two altitudes are equal, the floors compare as equal, so this branch
            // returns 0.
            int c = Double.compare(this.altitude, ((Floor) o).altitude);
            if (c == 0)
            {
                return 0;
            }
            if (c > 0)
            {
                return 1;
            }
            else
            {

                return -1;
            }

        }
        else
        {

            if (this.getBuildingId() >= ((Floor) o).getBuildingId())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }

    }

    /**
     * Only the ids, the floor number and the altitude are printed. The text ends with a newline.
     */
    public String toString()
    {
        StringBuffer b = new StringBuffer();
        b.append("FloorId = " + this.floorId);
        b.append(", BuildingId = " + this.buildingId);
        b.append(", FloorNumber = " + this.floorNumber);

        b.append(", altitude = " + this.altitude);
        b.append("\n");
        return b.toString();
    }

}
