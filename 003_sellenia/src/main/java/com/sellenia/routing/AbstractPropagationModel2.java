/*
 * Computes received signal strength from a fixed transmitter location to any point. It delegates
 * to a RadioSignalPropagation3D and then subtracts an edge-loss term that computeEdgeLoss
 * supplies. Both compute methods take the same path: a 3D effective distance from
 * effectiveDistance, then the propagation's strength at that distance, then edge loss charged only
 * above the -110 dBm sensitivity, with the result clamped to that sensitivity. Setters and compute
 * methods lock on the instance. setPropagation must run before any setter or compute call that
 * dereferences propagation.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;

import org.apache.log4j.Logger;

/**
 * This is the propagation model. It takes a location (x,y) and can compute the
 * received signal strength.
 */

public abstract class AbstractPropagationModel2 implements PropagationModel {

  private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();
  protected final Point location;
  protected double receiverHeight = 1.0;
  protected double transmitterHeight = 2.5;
  protected RadioSignalPropagation3D propagation;
  /**
   * Multiplies the planar distance in effectiveDistance. As a double field it starts at 0.0, and
   * the compute methods reject only NaN; a 0.0 factor collapses the planar part, so only the
   * height difference remains.
   */
  protected double distanceFactor;
  /**
   * Floor in dBm for every compute result, and the reference from which edge-loss headroom is
   * measured.
   */
  private double sensitivityDbm = -110.0;
  protected static Logger logger = Logger.getLogger("com.sellenia.propagation");

  public AbstractPropagationModel2(Point loc) {
    this.location = loc;
  }

  @Override
  public double getAttenuationFloor() {
    // Returns the propagation's transmitter antenna elevation in degrees, and throws
    // NullPointerException before setPropagation has run.
    return propagation.getTransmitterAntennaElevationInDegrees();
  }

  @Override
  public double getScale() {
    // Returns the propagation's transmitter antenna azimuth in degrees.
    return propagation.getTransmitterAntennaAzimuthInDegrees();
  }

  public void setPropagation(RadioSignalPropagation3D propag) {
    synchronized (this) {
      this.propagation = propag;
    }
  }

  public void setDistanceFactor(double factor) {
    synchronized (this) {
      this.distanceFactor = factor;
    }
  }

  public void setTransmitPower(double transmitPower) {
    synchronized (this) {
      // this changes the transmit power of the access point.
      propagation.setTransmitPower(transmitPower);
    }
  }

  public void setTransmitterAntenna(Antenna3D antenna) {
    synchronized (this) {
      propagation.setTransmitterAntenna(antenna);
    }
  }

  public void setTransmitterHeight(double height) {
    synchronized (this) {
      this.transmitterHeight = height;
    }
  }

  public void setFrequency(double freq) {
    synchronized (this) {
      propagation.setFrequency(freq);
    }
  }

  public Point getLocation() {
    return location;
  }

  @Override
  public RadioSignalPropagation3D getPropagation() {
    return propagation;
  }

  /**
   * Scales the planar distance by distanceFactor, combines it with the transmitter/receiver height
   * gap as a right-triangle hypotenuse, and floors the result at 1.0. With the default heights
   * (gap 1.5), planar 2.0 and factor 1.0 give sqrt(4 + 2.25) = 2.5. A point at the location itself
   * gives 1.5, so the 1.0 floor only matters when the heights are set less than 1.0 apart.
   */
  public double effectiveDistance(Point p) {
    double distance = location.distance(p) * distanceFactor;
    double difference = Math.abs(transmitterHeight - receiverHeight);
    double dist3d = Math.sqrt(distance * distance + difference * difference);
    if (dist3d < 1.0) {
      dist3d = 1.0;
    }
    return dist3d;
  }

  /**
   * Calculates the received signal strength at the given point, reduced by the
   * edge loss and never below the receiver sensitivity.
   *
   * @return the signal strength, or NaN if the location or the distance factor
   *         is not set
   */
  @Override
  public synchronized double computeLoss(Point point, double min, PropagationWorkspace ws) {
    synchronized (this) {
      if (location == null || Double.isNaN(distanceFactor)) {
        return Double.NaN;
      }
      double effectiveDistance = effectiveDistance(point);

      double angle = Geometry.getAngle(location, point);

      // The min argument is passed through unchanged; the value returned is a signal strength in
      // dBm, held in pathLoss.
      double pathLoss = propagation.getReceivedSignalStrength(effectiveDistance, min, angle);

      // Edge loss is charged only when there is headroom above sensitivity. For example, strength
      // -80 gives headroom 30: an edge loss of 10 yields -90, while an edge loss of 40 yields
      // -120, which the final max lifts to -110.
      if (pathLoss > sensitivityDbm) {
        double finalCost = computeEdgeLoss(new Edge(location, point), pathLoss - sensitivityDbm, ws);
        // A NaN edge loss drops the result straight to the sensitivity floor.
        if (Double.isNaN(finalCost)) {
          pathLoss = sensitivityDbm;
        } else {
          pathLoss -= finalCost;
        }
      }
      return Math.max(pathLoss, sensitivityDbm);
    }
  }

  /**
   * Like computeLoss, but passes the given value to the propagation model
   * instead of the angle computed from the location.
   */
  @Override
  public synchronized double computeLossWithHeight(Point point, double tx, double transmitterAntennaHeight, PropagationWorkspace ws) {
    synchronized (this) {
      if (location == null || Double.isNaN(distanceFactor)) {
        return Double.NaN;
      }
      double effectiveDistance = effectiveDistance(point);

      // Same flow as computeLoss, except that tx and the height argument take the place of min and
      // the geometric angle.
      double pathLoss = propagation.getReceivedSignalStrength(effectiveDistance, tx, transmitterAntennaHeight);

      if (pathLoss > sensitivityDbm) {
        double finalCost = computeEdgeLoss(new Edge(location, point), pathLoss - sensitivityDbm, ws);
        if (Double.isNaN(finalCost)) {
          pathLoss = sensitivityDbm;
        } else {
          pathLoss -= finalCost;
        }
      }
      return Math.max(pathLoss, sensitivityDbm);
    }
  }

  @Override
  public double computeEdgeLoss(Edge e, double headroom, PropagationWorkspace ws) {
    // Returns 0.0, so unless this is overridden, both compute methods return the clamped
    // propagation strength.
    return 0.0;
  }

  public void notifyListeners() {
    // Runs an ActionClosure wrapping this model over each listener, and does nothing when the
    // collection is empty.
    if (!listeners.isEmpty()) {
      listeners.forEachElement(new ActionClosure(this));
    }
  }
}
