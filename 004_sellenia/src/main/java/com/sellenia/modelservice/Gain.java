package com.sellenia.modelservice;

/**
 * <p>
 * Class {@link com.sellenia.modelservice.Gain} describes the gain values of the antenna at a particular gain angle. 
 * Sets of Gain classes add order and connectivity between degrees and dBi values. 
 * </p>
 */

public class Gain implements Comparable
{

	private final double angle;
	private final double dbiValue;

	/**
	 * Constructs the gain effect from the angle (in radians) and its corresponding 
	 * signal gain values (dbi). 
	 */
	public Gain(double angle, double dbiValue) 
	{
		this.angle = angle;
		this.dbiValue = dbiValue;
	}

	/**
	 * Returns radian angle.
	 */
	public double getAngle() 
	{
		return angle;
	}

	/**
	 * Returns gain value in dbi.
	 */
	public double getDbiValue() 
	{
		return dbiValue;
	}

	/**
	 * Orders by angle only and ignores the dBi value, so two gains with equal angles compare as 0.
	 * A non-Gain argument throws ClassCastException.
	 */
	public int compareTo(Object o) 
	{
		final Gain other = (Gain) o;
		if (angle < other.getAngle())
			return -1;
		if (angle > other.getAngle())
			return 1;
		return 0;
	}
}
