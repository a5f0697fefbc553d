/*
 * Holds an antenna type's id, name and two gain patterns, azimuth and elevation, each an array of
 * Gain angle and dBi pairs, and renders them as a text table.
 */
package com.sellenia.modelservice;

import java.util.Arrays;

/**
 * Class {@link com.sellenia.modelservice.AntennaType} describes properties of antenna.
 */
public class AntennaType 
{
	
	private final long id;
	private final String name;
	private final Gain[] azimuthGains;
	private final Gain[] elevationGains;

	public AntennaType(long id, String name, Gain[] azimuthGains, Gain[] elevationGains)
	{
		this.id = id;
		this.name = name;
		
		// Copies the arrays, so later changes to the caller's arrays do not reach this object; the
		// Gain elements are shared, and a null array throws NullPointerException.
		this.azimuthGains = Arrays.copyOf(azimuthGains, azimuthGains.length);
		this.elevationGains = Arrays.copyOf(elevationGains, elevationGains.length);
			
	}
	
	public long getId() {
		return id;
	}
										
	public String getName() {
		return name;
	}

	/**
	 * Returns the held array itself, so a caller writing into it changes this antenna type.
	 */
	public Gain[] getAzimuthGains() {
		return azimuthGains;
	}

	public Gain[] getElevationGains() {
		return elevationGains;
	}
	
	public String toString() 
	{

		StringBuffer b = new StringBuffer();
		
		b.append("AntennaType: Name="); b.append(name); b.append(" , ");				
		b.append("id="); b.append(id);
		
		b.append("\nAzimuth gains\n");
		
		// Each gain prints on its own line as the angle, a tab, then the dBi value.
		for (int ind = 0; ind < azimuthGains.length; ind++)
		{
			Gain gain = azimuthGains[ind];
			double angle = gain.getAngle();
			double dbiValue = gain.getDbiValue();
			b.append(angle);
			b.append("\t");
			b.append(dbiValue);
			b.append("\n");
			
		}
		
		b.append("Elevation gains\n");
		
		for (int ind = 0; ind < elevationGains.length; ind++)
		{
			Gain gain = elevationGains[ind];
			double angle = gain.getAngle();
			double dbiValue = gain.getDbiValue();
			b.append(angle);
			b.append("\t");
			b.append(dbiValue);
			b.append("\n");
			
		}
		
	  return b.toString();
	}
}
