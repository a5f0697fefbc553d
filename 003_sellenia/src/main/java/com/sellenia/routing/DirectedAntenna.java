package com.sellenia.routing;

import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.positioning.model.location.FloorPoint;

/**
 * Wraps an antenna with a fixed elevation and azimuth; gain calls are passed through unchanged.
 */
public class DirectedAntenna implements Antenna3D {

    
    private double  elevationDegrees;
    private double  azimuthDegrees;
    private double[][] directionVector=null;
    private FloorPoint  origin=new FloorPoint(0.0, 0.0, 0.0, 0l);
    
    Antenna3D antenna;
    public DirectedAntenna(Antenna3D antenna, double elevationDegrees, double azimuthDegrees) {
        this.antenna=antenna;
        this.elevationDegrees=elevationDegrees;
        this.azimuthDegrees=azimuthDegrees;
        // Computed once and cached; the angles have no setters, so the cache stays valid.
        this.directionVector=getAntennaDirectionVector();
        this.origin=this.origin;
        // A wrapped AntennaPattern3D gets the elevation as tilt and the azimuth as roll.
        if(antenna instanceof AntennaPattern3D) {
            ((AntennaPattern3D)antenna).setTiltAngle(elevationDegrees);
            ((AntennaPattern3D)antenna).setRollAngle(azimuthDegrees);
        }
    }
    @Override
    public double getGain(double azimuth, double elevation) {
        return antenna.getGain(azimuth, elevation);
    }
    @Override
    public double getMaxGain() {
    	return antenna.getMaxGain();
    }
    public double getAntennaAzimuthAngleInDegrees(){
        return azimuthDegrees;
    }
    
    public double getAntennaElevationAngleInDegrees(){
        return elevationDegrees;
    }
    
    public double[][] getAntennaDirectionVector(){
        if(directionVector !=null) {
            return  directionVector;
        }  
        // compute the antenna orientation vector
        final double x=0.0;
        final double y=0.0;
        final double z=0.0;
        // Both angles are shifted by a quarter turn into spherical coordinates. E.g. elevation 0,
        // azimuth 0 gives phi = theta = pi/2, so the direction is (0, 1, 0).
        final double phi_rad=Geometry.toRad(elevationDegrees)%6.283185307179586+1.5707963267948966;
        final double theta_rad=Geometry.toRad(azimuthDegrees)+1.5707963267948966;

        final double x_dir=Math.sin(phi_rad)*Math.cos(theta_rad);
        final double y_dir=Math.sin(phi_rad)*Math.sin(theta_rad);
        final double z_dir=Math.cos(phi_rad);

        // Row 0 is the origin (all zero); row 1 is the unit direction.
        directionVector =new double[][] { {x,y,z}, {x_dir, y_dir, z_dir}};
        return directionVector;
    }

    /**
     * Checks if the antenna is emitting more to the left side (90<theta<270). False otherwise 
     */
    public boolean isDirectedLeft(){
        double angle=azimuthDegrees;
        if(90.0<angle&&angle<270){
            return true;
        }else{
            return false;
        }
    }
    
    
    
    /**
     *  Checks if "x,y" lies on the left side, judged by the angle between
     *  the antenna vector and the vector pointing from the origin to "x,y".
     */
    public boolean pointIsOnLeftSide(double x, double y){
      double[][] directionVector=getAntennaDirectionVector();
      Point antennaVector=new Point(directionVector[1][0], directionVector[1][1]);
      // The origin stays at (0, 0), so this vector is (x, y) itself.
      Point pointVector=new Point(x-origin.getX(), y-origin.getY());
      // get angle between the antenna orientation vector and the vector pointing from the origin to "x,y"
      double alpha=(Geometry.getAngle(antennaVector, pointVector)-1.5707963267948966)%6.283185307179586;
      if( alpha < 1.5707963267948966 ){
          return true;
      }else{
          return false;
      }
    
  }
    
   
}
