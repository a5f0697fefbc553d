/*
 * Holds an antenna's azimuth and elevation gain tables, converted to radians and sorted by
 * setAntennaType, and answers gain queries by linearly interpolating each table around the full
 * circle. getGain blends the two interpolated values, weighting them by the absolute sine of the
 * elevation angle. setAntennaType must run before getGain or getMaxGain return pattern values;
 * until then the tables are null, interpolateGain yields 0.0 and so does getGain. A fixed test
 * pattern is exposed as a static antenna type.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Geometry;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.modelservice.AntennaType;
import com.sellenia.modelservice.Gain;

import java.util.Arrays;

public class AntennaPattern3D implements Antenna3D {
  /**
   * Set to 0.0 at the start of every interpolateGain call, so the wrap there is applied to the
   * bare angle.
   */
  private double azimuthOffset;
  private AngleGain[] azimuthGains;
  private AngleGain[] elevationGains;
  /**
   * NaN until the matching setter stores a value in degrees.
   */
  private double tiltAngle = Double.NaN;
  private double rollAngle = Double.NaN;
  /**
   * Largest dBi value over both tables. It is never below 0.0, because setAntennaType starts the
   * running maximum there.
   */
  private double maxGain;
  
  
  private static final Gain[] TEST_AZIMUTH_GAINS = 
  	 new Gain[]{
            new Gain(34.4, 7.0),         
            new Gain(68.8, 10.0),
            new Gain(103.2, 14.0),         
            new Gain(137.58, 10.0),
            new Gain(172.0, 7.0),         
            new Gain(206.4, 1.0),
            new Gain(229.3, -5.0),
            new Gain(263.7, 2.0),         
            new Gain(298.0, -5.0),
            new Gain(332.5, 1.0)
            
  };
  
  
  private static final Gain[] TEST_ELEVATION_GAINS =
  		  new Gain[]{new Gain(34.4, 0.0),         
                   new Gain(68.8, 0.0),         
                   new Gain(103.2, 0.0),         
                   new Gain(137.58, 0.0), 
                   new Gain(172.0, 0.0),         
                   new Gain(206.4, 0.0),
                   new Gain(229.3, 0.0),
                   new Gain(263.7, 0.0),         
                   new Gain(298.0, 0.0),
                   new Gain(332.5, 0.0)};
  
  public static AntennaType TEST_ANTENNA_TYPE = 
    new AntennaType(-1, "test antenna type", TEST_AZIMUTH_GAINS, TEST_ELEVATION_GAINS);
  
  
  
  public void setAntennaType(AntennaType antennaType) {
  	
  	// Reset first so that a second call does not keep the maximum of an earlier pattern.
  	this.maxGain = 0.0;

    this.azimuthGains = new AngleGain[antennaType.getAzimuthGains().length];
    for(int i=0; i<antennaType.getAzimuthGains().length; i++) {
      Gain gain = antennaType.getAzimuthGains()[i];
      // Gain angles are read in degrees and wrapped into [0, 2π) here, so entries such as -30 and
      // 330 land on the same radian value.
      double angleRad = normalizeRadians(gain.getAngle()); 
      double gainDb = gain.getDbiValue(); 

      this.maxGain = Math.max(this.maxGain, gainDb);
      azimuthGains[i] = new AngleGain(angleRad, gainDb);
    }
    
    this.elevationGains = new AngleGain[antennaType.getElevationGains().length];
    for(int i=0; i<antennaType.getElevationGains().length; i++) {
      Gain gain = antennaType.getElevationGains()[i];
      double angleRad = normalizeRadians(gain.getAngle()); 
      double gainDb = gain.getDbiValue(); 

      this.maxGain = Math.max(this.maxGain, gainDb);
      elevationGains[i] = new AngleGain(angleRad, gainDb);
    }
    // Both arrays are sorted only after every entry is built; interpolateGain scans them in this
    // sorted order.
    Arrays.sort(azimuthGains);
    Arrays.sort(elevationGains);
  }
  
	@Override
	public double getMaxGain() {
		return maxGain;
	}
	
  
  
  /** Converts an angle in degrees to radians between 0 and 2*PI */
  public static double normalizeRadians(double angle) {
    // Java's % keeps the sign of the dividend, so a negative input stays negative here and is
    // shifted by 2π below. For example, -90 degrees gives -π/2 and returns 3π/2.
    angle = (angle * 0.017453292519943295) % 6.283185307179586;
    
    if(angle >= 0)
      return angle;
    else
      return 6.283185307179586 + angle;

  }

  /**
   * Same wrap as normalizeRadians, but for a value already in radians.
   */
  public static double wrapRadians(double alpha){
  	double rem = alpha % 6.283185307179586;
  	if(rem >= 0) return rem;
  	else         return 6.283185307179586 + rem;
  }
  
  /**
   * Gets gain in dB at angle specified. 
   */
  @Override
  public double getGain(double azimuthAngleInDegrees, double elevationAngleInDegrees) {
    // Weight of the elevation table: 0 at 0 degrees elevation and 1 at ±90. For example, 30
    // degrees gives 0.5 for each table, so the result is the mean of the two interpolated gains.
    double elevationRatio = absSinDegrees(elevationAngleInDegrees);
    // The two weights always sum to 1, so the result stays between the two interpolated gains.
    double azimuthRatio = 1.0 - elevationRatio;
    
    // interpolate the two gains using the ratios
    return
      elevationRatio * interpolateGain(normalizeRadians(elevationAngleInDegrees), elevationGains) +
      azimuthRatio * interpolateGain(normalizeRadians(azimuthAngleInDegrees % 360), azimuthGains);
  }
  
  
  public static double absSinDegrees(double degrees) {
    return Math.abs(Math.sin(Geometry.toRad(degrees)));
  }
  
  /**
   * Linear interpolation between the neighbouring entries around the angle, treating the table as
   * circular. Example with entries at 300 degrees (gain 4) and 60 degrees (gain 10): angle 0 falls
   * before the first entry, so a0 = 300 - 360 = -60, a1 = 60, t0 = 0.5 and the gain is 7.
   */
  private double interpolateGain(double angle, AngleGain[] anglegains) {
    // A missing table (before setAntennaType) or an empty one contributes 0.0; a single entry is
    // returned for every angle.
    if(anglegains == null || anglegains.length == 0) 
      return 0.0;

    if(anglegains.length == 1) 
      return anglegains[0].getGain();
    
    this.azimuthOffset = 0.0;
    double ad      = wrapRadians(angle + azimuthOffset);
    int    currInd = 0;
    
    // Finds the first entry whose angle is at or above the query; currInd equals the length when
    // every entry is below it.
    for(currInd = 0; currInd < anglegains.length; currInd++){
      if(anglegains[currInd].getAngle() >= ad) break;
    }

    double a0;
    double a1;
    
    double g0;
    double g1;
    
    // Past the last entry, the first entry is lifted by 2π so the segment spans the wrap.
    if(currInd >= anglegains.length){
      a0 = anglegains[anglegains.length-1].getAngle(); 
      a1 = anglegains[0].getAngle() + 6.283185307179586;
      
      g0 = anglegains[anglegains.length-1].getGain();
      g1 = anglegains[0].getGain();
      
    } else if(currInd == 0){
      // Before the first entry, the last entry is lowered by 2π instead; an angle equal to the
      // first entry gives t0 = 0 and returns that entry's gain.
      a0 = anglegains[anglegains.length-1].getAngle() - 6.283185307179586; 
      a1 = anglegains[0].getAngle();
      
      g0 = anglegains[anglegains.length-1].getGain();
      g1 = anglegains[0].getGain();
      
    } else {
      a0 = anglegains[currInd-1].getAngle(); 
      a1 = anglegains[currInd].getAngle(); 
      
      g0 = anglegains[currInd-1].getGain();
      g1 = anglegains[currInd].getGain();
    }

    // t0 is the weight of g0: 1 at a0 and 0 at a1.
    double t0 = (a1 - ad)/(a1-a0);
    
    
    return (g0*t0) + (g1*(1.0-t0));
  }
  
  public void setTiltAngle(double angleInDegrees) {
    this.tiltAngle = angleInDegrees;
  }

  public void setRollAngle(double angleInDegrees) {
    this.rollAngle = angleInDegrees;
  }

  public double getAntennaAzimuthAngleInDegrees() {
    return 0;
  }

  public double getAntennaElevationAngleInDegrees() {
    return 0;
  }

  public boolean isDirectedLeft() {
    return false;
  }

  public double[][] getAntennaDirectionVector() {
    return new double[0][0];
  }

  public boolean pointIsOnLeftSide(double azimuthAngle, double elevationAngle) {
    return false;
  }
}
