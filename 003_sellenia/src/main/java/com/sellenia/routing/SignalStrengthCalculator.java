/*
 * Estimates received signal strength at a floor point from the transmitter entry found under the
 * target's floor ID. It returns NaN when data is missing or the result falls below -100. An
 * elevation angle comes from a plane built from the transmitter tilt and azimuth, and tilts
 * steeper than 45 degrees blend in a main-lobe signal. Targets on another floor also lose floor
 * and wall attenuation along the edges the coordinate system manager returns. createModel supplies
 * the WorkspaceHolder that computeSignalStrength needs as its marker.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.QuantityID;

import java.util.Iterator;
import java.util.Map;

public class SignalStrengthCalculator
{
  /**
   * Any marker not made here makes computeSignalStrength return NaN.
   */
  public static MarkerInterface createModel(CoordinateSystemManager csm)
  {
    return new WorkspaceHolder(csm);
  }

  public static double computeSignalStrength(QuantityID qid, CoordinateSystemManager csm,
                                             Map propagationMap, FloorPoint target, PropagationWorkspace workspace,
                                             MarkerInterface marker)
  {
    if (!(marker instanceof WorkspaceHolder))
      return Double.NaN;
    WorkspaceHolder holder = (WorkspaceHolder)marker;
    QuantityPropagationEntry entry =
        (QuantityPropagationEntry)propagationMap.get(target.getFloorId());
    if (entry == null)
      return Double.NaN;

    double lowerValue = csm.getFloorPointAltitude(entry.location);
    double upperValue = csm.getFloorPointAltitude(target);
    // True when the target's altitude is lower than the transmitter's.
    boolean below = upperValue < lowerValue;

    double tiltRad = Geometry.toRad(entry.model.getTransmitterElevation());
    double rollRad = Geometry.toRad(entry.model.getTransmitterAzimuth());
    double angle = Geometry.getAngle(entry.location.getX(), entry.location.getY(),
                                     target.getX(), target.getY());
    // step only scales the vector; its direction depends on tilt and roll alone.
    double step = 10;
    double[] planeDirection = toDirectionVector(tiltRad, rollRad, step);
    double rollMod = rollRad % (Math.PI*2);

    double a[] = { 0, 0, 0 };
    double b[] = { 0, 0, 0 };
    // b is a horizontal vector; for a straight-up direction it follows the roll angle instead. C
    // is the normal built from planeDirection and b.
    if (planeDirection[0] != 0) {
      b[0] = -planeDirection[1]/planeDirection[0];
      b[1] = 1;
      b[2] = 0;
    } else if (planeDirection[1] != 0) {
      b[0] = -planeDirection[1]/planeDirection[0];
      b[1] = 1;
      b[2] = 0;
    } else if (planeDirection[2] != 0) {
      b[0] = Math.cos(rollMod);
      b[1] = Math.sin(rollMod);
      b[2] = 0;
    } else
      return Double.NaN;

    Point C = Geometry.getNormalVector3D(new Point(planeDirection[0], planeDirection[1], planeDirection[2]),
                                         new Point(b[0], b[1], b[2]));
    Point z = new Point(target.getX()-entry.location.getX(),
                        target.getY()-entry.location.getY(),
                        target.getHeight()-entry.location.getHeight());

    // Angle between the offset vector z and C minus 90 degrees, in degrees, turned by 180 when the
    // target is higher.
    double alpha = Geometry.toDeg(Geometry.getAngle3D(z, C) - Math.PI/2.0);
    if (upperValue > lowerValue)
      alpha = (alpha+180) % 360.0;
    double distance = csm.getDistance(entry.location, target);
    // signal along the tilted main lobe, only used for steeply tilted antennas
    double tiltSignal = 0;
    // The target is projected onto a long horizontal line through the transmitter at roll plus 90
    // degrees. tilt is the angle from vertical to that point, then folded by whether the target is
    // below and on which side it lies.
    if (Math.abs(entry.model.getTransmitterElevation()) > 45) {
      Point from = new Point(entry.location.getX(), entry.location.getY(), lowerValue);
      Point to = new Point(target.getX(), target.getY(), upperValue);
      boolean onSide = isPointOnSide(rollRad, entry.location, target);
      double v[];
      if (entry.model.getTransmitterElevation() < -45)
        v = toDirectionVector(tiltRad, rollRad+(Math.PI/2), step*1000);
      else
        v = toDirectionVector(-tiltRad, rollRad+(Math.PI/2), step*1000);
       Point p = Edge.nearestPointOnLine(to, new Point(from.getX(), from.getY()),
                                         new Point(from.getX()+v[0], from.getY()+v[1]));
      double height = Math.abs(lowerValue-upperValue);
      double dx = p.getX() - entry.location.getX();
      double dy = p.getY() - entry.location.getY();
      double tilt = Math.atan(Math.sqrt(dx*dx + dy*dy) / height);
      if (entry.model.getTransmitterElevation() < -45) {
        if (below) {
          if (!onSide)
            tilt = 2*Math.PI - tilt;
        }
        else if (onSide)
          tilt = Math.PI - tilt;
        else
          tilt += Math.PI;
      } else {
        if (below)
          if (onSide)
            tilt = Math.PI - tilt;
          else
            tilt += Math.PI;
        else if (onSide) {}
        else
          tilt = 2*Math.PI - tilt;
      }
      tiltSignal = entry.model.computeReceivedSignal(target.getPoint(), Geometry.toRad(alpha), tilt, workspace);
    }
    // On the transmitter's own floor the full model signal at angle plus roll is blended and
    // returned, NaN below -100.
    double sameFloorSignal = 0;
    if (entry.location.getFloorId() == target.getFloorId()) {
      sameFloorSignal = blendSignal(
          entry.model.computeReceivedSignal(target.getPoint(), Geometry.toRad(alpha), angle + rollRad, workspace),
          tiltSignal,
          entry.model.getTransmitterElevation());

      if (sameFloorSignal < -100)
        return Double.NaN;
      return sameFloorSignal;
    }

    double signal = Double.NaN;
    double diffFloorSignal = blendSignal(
        entry.model.getPropagation().getReceivedSignalStrength(distance, Geometry.toRad(alpha), angle + rollRad),
        tiltSignal,
        entry.model.getTransmitterElevation());
    if (diffFloorSignal < -100)
      return Double.NaN;
    // incidence has cosine horizontal distance over csm distance. Wall losses divide by that
    // cosine and floor thickness by cos(90° - incidence). Example: horizontal 3 over distance 5
    // gives 0.6 and 0.8, so a 0.2 floor counts as 0.25.
    double incidence = Math.acos(Geometry.distance(entry.location.getX(), entry.location.getY(), target.getX(), target.getY())/distance);
    double inverseIncidence = Math.PI/2 - incidence;
    double cosIncidence = Math.cos(incidence);
    double cosIncidenceInverse = Math.cos(inverseIncidence);
    signal = diffFloorSignal;
    Iterator it = csm.getFloorEdges(entry.location, target, holder.workspace);
    long oldId = -1;
    while (it.hasNext()) {
      FloorEdge edge = (FloorEdge)it.next();
      // Floor loss is charged on each edge after the first, using the floor above the previous one
      // when moving up and the previous floor otherwise; a given workspace must enable floor
      // absorption and records each crossing.
      if (oldId >= 0) {
        if (workspace == null || workspace.isFloorAbsorbtionEnabled()) {
          boolean upwards = csm.floorAbove(oldId) == edge.getFloorId();
          long floorId = upwards ? edge.getFloorId() : oldId;
          double floorThickness = csm.getFloorThickness(floorId);
          double floorLoss = csm.getFloorAttenuation(floorId);
          double vector = floorThickness/cosIncidenceInverse;
          signal -= vector * floorLoss;
          if (workspace != null) workspace.incCrossedFloorCount(floorId, floorLoss, vector);
        }
        if (signal < -100) return Double.NaN;
      }
      // A path with no horizontal offset, or a NaN angle, skips wall loss for this edge.
      if (!(inverseIncidence > 0)) {
        oldId = edge.getFloorId();
        continue;
      }

      QuantityPropagationEntry wall = (QuantityPropagationEntry)propagationMap.get(edge.getFloorId());
      if (wall == null) return Double.NaN;

      Edge e = new Edge(new Point(edge.getX1(), edge.getY1()), new Point(edge.getX2(), edge.getY2()));
      double floor = Double.NaN;
      // The wall model gets how far the signal is above the -100 cut-off; a NaN result aborts with
      // NaN.
      floor = wall.model.computeWallAttenuation(e, signal - -100, workspace);
      if (Double.isNaN(floor)) {
        return Double.NaN;
      }
      signal -= floor/cosIncidence;
      oldId = edge.getFloorId();
    }

    if (signal < -100)
      return Double.NaN;
    return signal;
  }

  /**
   * A non-zero tiltSignal is mixed in with weight equal to the square of absSinDegrees(tilt): if
   * that returns 0.5, the result is a quarter tiltSignal and three quarters signal. A zero
   * tiltSignal leaves signal unchanged.
   */
  public static double blendSignal(double signal, double tiltSignal, double tilt)
  {
    if (tiltSignal != 0) {
      double f = AntennaPattern3D.absSinDegrees(tilt);
      f = f*f;
      signal = tiltSignal*f + signal*(1-f);
    }
    return signal;
  }

  /**
   * Spherical to Cartesian: theta is measured from +z as 90 degrees minus tilt, and phi is the
   * negated roll. Tilt 0 and roll 0 give about (step, 0, 0); tilt 90 degrees gives (0, 0, step).
   */
  public static double[] toDirectionVector(double tiltRad, double rollRad, double step)
  {
    double phi = -rollRad % (Math.PI*2);
    double theta = -tiltRad + Math.PI/2.0;
    double x = Math.sin(theta)*Math.cos(phi);
    double y = Math.sin(theta)*Math.sin(phi);
    double z = Math.cos(theta);
    return new double[] { x*step, y*step, z*step };
  }

  /**
   * Builds y = m*x + b through lhs with m = dx/dy of the unit vector at rad minus 90 degrees. It
   * reports whether rhs lies on or below that line, inverted for rad between 90 and 270 degrees.
   * When dy is zero it compares x coordinates instead.
   */
  protected static boolean isPointOnSide(double rad, FloorPoint lhs, FloorPoint rhs)
  {
    double deg = Geometry.toDeg(rad);
    boolean invert = false;
    if (90.0 <= deg && deg <= 270.0)
      invert = true;
    deg = ((deg-90.0) % 360.0);
    rad = Geometry.toRad(deg);

    double x1 = lhs.getX();
    double y1 = lhs.getY();
    double x2 = Math.cos(rad) + lhs.getX();
    double y2 = Math.sin(rad) + lhs.getY();
    double dy = y2-y1;
    if (dy == 0)
      return lhs.getX() > rhs.getX();
    double m = -(x1-x2)/dy;
    double b = y1 - m*x1;
    double py = m*rhs.getX() + b;
    boolean isBelow = true;
    if (rhs.getY() > py)
      isBelow = false;
    if (invert)
      isBelow = !isBelow;
    return isBelow;
  }
}
