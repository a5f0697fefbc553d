/*
 * Keeps one floor's transmitters, keyed by QuantityID, and estimates the signal strength one of
 * them gives at a floor point. registerTransmitter pairs each location with an
 * AngularWallAttenuation built from this model's edge providers and the owner's air-absorption
 * settings. getSignalStrength uses the antenna pattern when the transmitter is on this model's
 * floor. Otherwise it starts from distance-based propagation and subtracts floor and wall losses
 * along the edges the coordinate system reports, reading other floors' entries from the floorStack
 * models. Any step that falls below -100 yields NaN. The coordinate workspace and scratchEdge are
 * instance state reused between calls.
 */
package com.sellenia.routing;

import com.sellenia.activity.WorkerQueue;
import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonProvider;
import com.sellenia.plane.imp.DefaultEdgeInfoProvider;
import com.sellenia.plane.imp.DefaultEdgePolygonProvider;
import com.sellenia.plane.imp.DefaultListenablePlaneGraph;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.QuantityID;

import java.util.HashMap;
import java.util.Iterator;

public class SiteRadioModel {
	private CoordinateSystemManager coordinateSystem;

	long floorId;
	WorkerQueue workerQueue;

	DefaultListenablePlaneGraph planeGraph;

	EdgeInfoProvider edgeInfoProvider;

	EdgePolygonProvider edgePolygonProvider;

	/**
	 * QuantityID to QuantityLocation; written by registerTransmitter and read both here and by
	 * models of other floors during their floor walk.
	 */
	HashMap entries;

	/**
	 * Created once per model and passed to every getFloorEdges call.
	 */
	private CoordinateSystemWorkspace workspace;

	final PropagationEngine owner;

	/**
	 * Replaced by a new Edge for each wall crossed in getSignalStrength.
	 */
	Edge scratchEdge;

	/**
	 * The provider pair is assigned again at the end, after workerQueue is set, and those last
	 * instances are the ones kept.
	 */
	public SiteRadioModel(final PropagationEngine owner, final long floorId, final CoordinateSystemManager coordinateSystem, final WorkerQueue wq) {
		this.scratchEdge = new Edge(new Point(0.0, 0.0), new Point(0.0, 0.0));
		this.owner = owner;
		this.planeGraph = new DefaultListenablePlaneGraph();
		this.edgeInfoProvider = (EdgeInfoProvider) (new DefaultEdgeInfoProvider());
		this.edgePolygonProvider = (EdgePolygonProvider) (new DefaultEdgePolygonProvider(this.planeGraph, this.edgeInfoProvider, this.workerQueue));
		this.entries = new HashMap();
		this.floorId = floorId;
		this.workerQueue = wq;
		this.coordinateSystem = coordinateSystem;
		this.workspace = coordinateSystem.createWorkspace();
		this.edgeInfoProvider = new DefaultEdgeInfoProvider();
		this.edgePolygonProvider = new DefaultEdgePolygonProvider(this.planeGraph, this.edgeInfoProvider, wq);
	}

	/**
	 * The default providers created first are replaced by eip and epp; planeGraph is still a fresh
	 * graph owned by this model.
	 */
	public SiteRadioModel(final PropagationEngine owner, final long floorId, final CoordinateSystemManager coordinateSystem, final WorkerQueue wq, final EdgeInfoProvider eip, final EdgePolygonProvider epp) {
		this.scratchEdge = new Edge(new Point(0.0, 0.0), new Point(0.0, 0.0));
		this.owner = owner;
		this.planeGraph = new DefaultListenablePlaneGraph();
		this.edgeInfoProvider = (EdgeInfoProvider) (new DefaultEdgeInfoProvider());
		this.edgePolygonProvider = (EdgePolygonProvider) (new DefaultEdgePolygonProvider(this.planeGraph, this.edgeInfoProvider, this.workerQueue));
		this.entries = new HashMap();
		this.floorId = floorId;
		this.coordinateSystem = coordinateSystem;
		this.workspace = coordinateSystem.createWorkspace();
		this.workerQueue = wq;
		this.edgeInfoProvider = eip;
		this.edgePolygonProvider = epp;
	}

	/**
	 * Returns NaN for an unregistered source, a zero antenna vector, a NaN wall loss, or any
	 * intermediate strength below -100. floorStack maps floor id to SiteRadioModel, and scratch
	 * may be null.
	 */
	public double getSignalStrength(final QuantityID sourceID, final FloorPoint fp, final HashMap floorStack, final PropagationWorkspace scratch) {
		final QuantityLocation emitter = (QuantityLocation) this.entries.get(sourceID);
		if (emitter == null) {
			return Double.NaN;
		}
		// Altitudes come from the coordinate system and decide whether the target lies below the
		// emitter.
		final double emitterHeight = this.coordinateSystem.getFloorPointAltitude(emitter.location);
		final double fpHeight = this.coordinateSystem.getFloorPointAltitude(fp);
		final boolean targetPointLower = fpHeight < emitterHeight;
		// The entry's attenuation-floor value is used as the antenna tilt and its scale as the
		// bearing, both in degrees.
		final double tilt = Geometry.toRad(emitter.value.getAttenuationFloor());
		final double bearingAnt3 = Geometry.toRad(emitter.value.getScale());
		final double angle = Geometry.getAngle(emitter.location.getX(), emitter.location.getY(), fp.getX(), fp.getY());
		final double len = 10.0;
		final double[] sphereVec = this.sphericalToCartesian(tilt, bearingAnt3, len);
		double vx, vy, vz;
		final double wrappedBearing = bearingAnt3 % 6.283185307179586;
		vx = vy = vz = 0;
		// Builds a horizontal vector perpendicular to the antenna direction in the xy plane:
		// (-y/x, 1) dotted with (x, y) is 0. For a purely vertical direction it falls back to the
		// bearing's cos and sin.
		if (sphereVec[0] != 0.0) {
			vx = -sphereVec[1] / sphereVec[0];
			vy = 1.0;
		} else if (sphereVec[1] != 0.0) {
			vx = -sphereVec[1] / sphereVec[0];
			vy = 1.0;
		} else {
			if (sphereVec[2] == 0.0) {
				return Double.NaN;
			}
			vx = Math.cos(wrappedBearing);
			vy = Math.sin(wrappedBearing);
		}
		// Normal of the plane spanned by the antenna direction and that horizontal vector.
		final Point normal = Geometry.getNormalVector3D(new Point(sphereVec[0], sphereVec[1], sphereVec[2]), new Point(vx, vy, vz));
		final Point fpp = new Point(fp.getX() - emitter.location.getX(), fp.getY() - emitter.location.getY(), fp.getHeight() - emitter.location.getHeight());
		// The angle to the normal minus 90° gives the target's signed angle off that plane. For a
		// target above the emitter it is shifted by 180 mod 360, so 30 becomes 210.
		double side = Geometry.getAngle3D(fpp, normal) - 1.5707963267948966;
		side = Geometry.toDeg(side);
		if (fpHeight > emitterHeight) {
			side = (side + 180.0) % 360.0;
		}
		final double d = this.coordinateSystem.getDistance(emitter.location, fp);
		double val = 0.0;
		// Steeply tilted antennas also get a loss value computed in the vertical plane
		if (Math.abs(emitter.value.getAttenuationFloor()) > 45.0) {
			final Point emp1 = new Point(emitter.location.getX(), emitter.location.getY(), emitterHeight);
			final Point emp2 = new Point(fp.getX(), fp.getY(), fpHeight);
			// Records which side of the line through the emitter, across the bearing, the target
			// lies on.
			final boolean heightDiff = this.isPointBeyondLine(bearingAnt3, emitter.location, fp);
			double[] heightTest = null;
			if (emitter.value.getAttenuationFloor() < -45.0) {
				// A 10000-long direction rotated 90° in bearing; the sign of the tilt depends on
				// whether the antenna points down or up.
				heightTest = this.sphericalToCartesian(tilt, bearingAnt3 + 1.5707963267948966, len * 1000.0);
			} else {
				heightTest = this.sphericalToCartesian(-tilt, bearingAnt3 + 1.5707963267948966, len * 1000.0);
			}
			// Projects the target onto that horizontal line through the emitter. testAngle is the
			// atan of the horizontal offset over the height gap.
			final Point target = Edge.nearestPointOnLine(emp2, new Point(emp1.getX(), emp1.getY()), new Point(emp1.getX() + heightTest[0], emp1.getY() + heightTest[1]));
			final double heightDistance = Math.abs(emitterHeight - fpHeight);
			final double offsetDistance = Math.sqrt((target.getX() - emitter.location.getX()) * (target.getX() - emitter.location.getX()) + (target.getY() - emitter.location.getY()) * (target.getY() - emitter.location.getY()));
			double testAngle = Math.atan(offsetDistance / heightDistance);
			// Spreads testAngle over a full circle by tilt direction, target height and side. For
			// example, a downward tilt with a lower target not beyond the line turns 0.3 into 2π -
			// 0.3 ≈ 5.98.
			if (emitter.value.getAttenuationFloor() < -45.0) {
				if (targetPointLower) {
					if (!heightDiff) {
						testAngle = 6.283185307179586 - testAngle;
					}
				} else if (heightDiff) {
					testAngle = 3.141592653589793 - testAngle;
				} else {
					testAngle += 3.141592653589793;
				}
			} else if (targetPointLower) {
				if (heightDiff) {
					testAngle = 3.141592653589793 - testAngle;
				} else {
					testAngle += 3.141592653589793;
				}
			} else if (!heightDiff) {
				testAngle = 6.283185307179586 - testAngle;
			}
			val = emitter.value.computeLossWithHeight(fp.getPoint(), Geometry.toRad(side), testAngle, scratch);
		}
		if (emitter.location.getFloorId() == this.floorId) {
			final double propagationStrength = emitter.value.computeLossWithHeight(fp.getPoint(), Geometry.toRad(side), bearingAnt3 + angle, scratch);
			// Side effect: stores fp in a static field of PropagationEngine on every same-floor
			// evaluation.
			PropagationEngine.referenceFloorPoint = fp;
			final double strength2 = this.interpolate(propagationStrength, val, emitter.value.getAttenuationFloor());
			if (strength2 < -100.0) {
				return Double.NaN;
			}
			return strength2;
		} else {
			// Cross-floor sources use the distance-based model instead of the antenna pattern.
			final double propagationStrength = emitter.value.getPropagation().getReceivedSignalStrength(d, Geometry.toRad(side), bearingAnt3 + angle);
			final double strength1 = this.interpolate(propagationStrength, val, emitter.value.getAttenuationFloor());
			if (strength1 < -100.0) {
				return Double.NaN;
			}
			// cosAj1 holds the horizontal distance, and aj1 is the path's angle from horizontal.
			// For horizontal 30 and d 50, aj1 ≈ 53.1°, aj2 ≈ 36.9°, cosAj2 = 0.6 and cosBj2 = 0.8.
			final double cosAj1 = Geometry.distance(emitter.location.getX(), emitter.location.getY(), fp.getX(), fp.getY());
			final double aj1 = Math.acos(cosAj1 / d);
			final double aj2 = 1.5707963267948966 - aj1;
			final double cosAj2 = Math.cos(aj1);
			final double cosBj2 = Math.cos(aj2);
			long prevFloorId = -1L;
			double strength3 = strength1;
			// Walk the floors between emitter and target, subtracting floor and wall losses
			final Iterator path = this.coordinateSystem.getFloorEdges(emitter.location, fp, this.workspace);
			while (path.hasNext()) {
				final FloorEdge wall = (FloorEdge) path.next();
				if (prevFloorId >= 0L) {
					// A null scratch counts as floor absorption enabled.
					if (scratch == null || scratch.isFloorAbsorbtionEnabled()) {
						long actualFloorId;
						// Picks the slab crossed: with previous floor 2 and an edge on floor 3
						// directly above it, floor 3's thickness and attenuation apply; otherwise
						// the previous floor's.
						if (this.coordinateSystem.floorAbove(prevFloorId) == wall.getFloorId()) {
							actualFloorId = wall.getFloorId();
						} else {
							actualFloorId = prevFloorId;
						}
						final double fh = this.coordinateSystem.getFloorThickness(actualFloorId);
						final double fa = this.coordinateSystem.getFloorAttenuation(actualFloorId);
						// Slant path through the slab: thickness 0.3 with cosBj2 0.8 gives 0.375.
						final double fdist = fh / cosBj2;
						strength3 -= fa * fdist;
						if (scratch != null) {
							scratch.incCrossedFloorCount(actualFloorId, fa, fdist);
						}
					}
					if (strength3 < -100.0) {
						return Double.NaN;
					}
				}
				// Wall losses are skipped when aj2 is 0, which happens when aj1 is 90°, a path
				// with no horizontal offset.
				if (aj2 > 0.0) {
					SiteRadioModel t;
					if (wall.getFloorId() == this.floorId) {
						t = this;
					} else {
						// floorStack must hold a model for every floor crossed, each with sourceID
						// registered.
						t = (SiteRadioModel) floorStack.get(wall.getFloorId());
					}
					final QuantityLocation loc = (QuantityLocation) t.entries.get(sourceID);
					this.scratchEdge = new Edge(new Point(wall.getX1(), wall.getY1()), new Point(wall.getX2(), wall.getY2()));
					// Passes the headroom above -100 (strength3 + 100), then scales the wall loss
					// by 1 / cos(aj1) for the slanted path.
					final double wd = loc.value.computeEdgeLoss(this.scratchEdge, strength3 - -100.0, scratch);
					if (Double.isNaN(wd)) {
						return Double.NaN;
					}
					strength3 -= wd / cosAj2;
				}
				prevFloorId = wall.getFloorId();
			}
			return (strength3 < -100.0) ? Double.NaN : strength3;
		}
	}

	/**
	 * Blends the vertical-plane value into the normal one by the squared ratio. A ratio of 0.5
	 * gives weight 0.25, so normal -70 and top -90 give -75. A top of 0 means no vertical value.
	 */
	public double interpolate(final double normal, final double top, final double angle) {
		double strength = normal;
		if (top != 0.0) {
			final double distRatio = AntennaPattern3D.absSinDegrees(angle);
			final double rp = distRatio * distRatio;
			strength = top * rp + normal * (1.0 - rp);
		}
		return strength;
	}

	/**
	 * Converts an elevation angle into a polar angle from +z and negates the rotation. Elevation
	 * 0, rotation 0 and range 10 give about (10, 0, 0); rotation π/2 gives about (0, -10, 0).
	 */
	public double[] sphericalToCartesian(double ang1, double rotation, final double range) {
		rotation = -rotation % 6.283185307179586;
		ang1 = -ang1 + 1.5707963267948966;
		final double vx = Math.sin(ang1) * Math.cos(rotation);
		final double vy = Math.sin(ang1) * Math.sin(rotation);
		final double vz = Math.cos(ang1);
		return new double[] { vx * range, vy * range, vz * range };
	}

	/**
	 * Tests cornerFP against the line through learFP whose direction is the rotation minus 90°.
	 * Being below the line gives true. For rotations between 90° and 270° the answer is inverted
	 * to match the flipped direction. An exactly vertical line compares x values instead.
	 */
	protected boolean isPointBeyondLine(final double rotation, FloorPoint learFP, final FloorPoint cornerFP) {
		final double deg = Geometry.toDeg(rotation);
		boolean invert = false;
		if (90.0 <= deg && deg <= 270.0) {
			invert = true;
		}
		final double bearingAnt3 = Geometry.toRad((deg - 90.0) % 360.0);
		final double x = learFP.getX();
		final double y = learFP.getY();
		final double x2 = Math.cos(bearingAnt3) + learFP.getX();
		final double y2 = Math.sin(bearingAnt3) + learFP.getY();
		final double dx = x2 - x;
		final double dy = y2 - y;
		if (dx == 0.0) {
			if (learFP.getX() > cornerFP.getX()) {
				return true;
			}
			return false;
		} else {
			final double slope = dy / dx;
			final double b_slope = y - slope * x;
			final double testY = slope * cornerFP.getX() + b_slope;
			boolean side = true;
			if (cornerFP.getY() > testY) {
				side = false;
			}
			if (invert) {
				side = !side;
			}
			return side;
		}
	}

	/**
	 * Builds the emitter's wall-attenuation model centred on fp's 2D position. Air absorption
	 * starts from the owner's default, is taken from the found parameters' shape, falls back to
	 * the label override when that is NaN, and returns to the default when no override exists.
	 * Registering the same sourceID again replaces its entry.
	 */
	public void registerTransmitter(final QuantityID sourceID, final FloorPoint fp, final RadioProperties rp, final Antenna3D antenna, final double strength, final double d) {
		final AngularWallAttenuation wallAtt = new AngularWallAttenuation(new Point(fp.getX(), fp.getY()), this.edgePolygonProvider, this.edgeInfoProvider);
		final RadioSignalPropagation3D wrsp = new RadioSignalPropagation3D();
		final ModelParameters aap = this.owner.airAbsorptionSource.findByTime(fp.getFloorId());
		Double absorptionValue = this.owner.defaultAirAbsorption;
		if (aap != null) {
			absorptionValue = aap.getShape();
			if (Double.isNaN(absorptionValue)) {
				absorptionValue = (Double) this.owner.airAbsorptionOverrides.get(aap.getLabel());
			}
			if (absorptionValue == null) {
				absorptionValue = this.owner.defaultAirAbsorption;
			}
		}
		wrsp.setAirAbsorption(absorptionValue);
		wallAtt.setDistanceFactor(1.0 / d);
		wallAtt.setPropagation(wrsp);
		wallAtt.setTransmitterHeight(fp.getHeight());
		// Transmit power is divided by 1000 before use, and distanceFactor is 1/d.
		wallAtt.setTransmitPower(rp.getTransmitPower() / 1000.0);
		wallAtt.setTransmitterAntenna(antenna);
		wallAtt.setFrequency(strength);
		this.entries.put(sourceID, new QuantityLocation(sourceID, fp, wallAtt));
	}
}
