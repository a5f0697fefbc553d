/*
 * Computes a received signal level for a location from a stored position, an attenuation model and
 * tuning values set through the PointEvaluator setters. evaluate scales the planar distance, mixes
 * in a fixed vertical term and asks the model for path loss. It then subtracts edgeLoss and floors
 * the result at -110. The setters and evaluate lock on the instance, so tuning changes never
 * interleave with an evaluation.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;

import org.apache.log4j.Logger;

public abstract class AbstractPropagationModel implements PointEvaluator {
	private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();
	protected Point position;
	protected double offset = 1.0;
	protected double exponent = 2.5;
	protected AttenuationModel attenuationModel;
	protected double distanceScale;
	private double minimumSignal = -110;
	protected static Logger logger = Logger.getLogger("com.sellenia.propagation");

	@Override
	public void setPoint(Point point) {
		synchronized (this) {
			// Keeps a Point built from the argument rather than the caller's instance; null clears
			// it, and evaluate then returns NaN.
			this.position = point != null ? new Point(point) : null;
		}

	}

	@Override
	public void setModel(AttenuationModel model) {
		synchronized (this) {
			attenuationModel = model;
		}
	}

	@Override
	public void setAlpha(double scale) {
		synchronized (this) {
			distanceScale = scale;
		}
	}

	@Override
	public void setGamma(double reference) {
		synchronized (this) {
			// Writes through to the attenuation model, so setModel must run first; setDelta has
			// the same precondition.
			attenuationModel.setReferenceDistance(reference);
		}
	}

	@Override
	public void setBeta(double exponent) {
		synchronized (this) {
			this.exponent = exponent;
		}
	}

	@Override
	public void setDelta(double noiseFactor) {
		synchronized (this) {
			attenuationModel.setExponent(noiseFactor);
		}
	}

	@Override
	public double getValue() {
		return distanceScale;
	}

	/**
	 * Scaled planar distance combined with the vertical misalignment, never
	 * less than 1.
	 */
	public double effectiveDistance(Point location) {
		double distance = this.position.distance(location);
		distance *= distanceScale;
		// With the defaults |2.5 - 1.0| = 1.5, so a scaled distance of 4 gives sqrt(16 + 2.25) ≈
		// 4.27 and a zero distance gives 1.5.
		double misalignment = Math.abs(exponent - offset);
		double effectiveDistance = Math.sqrt(distance * distance + misalignment * misalignment);
		if (effectiveDistance < 1)
			effectiveDistance = 1;
		return effectiveDistance;
	}

	@Override
	public synchronized double evaluate(Point location) {
		synchronized (this) {
			if (position == null || Double.isNaN(distanceScale))
				return Double.NaN;
			double distance = effectiveDistance(location);
			double angle = Geometry.getAngle(position, location);
			double signal = attenuationModel.pathLoss(distance, angle);
			// Edge loss is sought only above the floor, with the remaining headroom as its bound;
			// a NaN result drops the signal to the floor. Example: -70 gives bound 40, and an edge
			// loss of 50 yields -120, lifted to -110 by the final max.
			if (signal > minimumSignal) {
				double edgeLoss = edgeLoss(new Edge(position, location), signal - minimumSignal);
				if (Double.isNaN(edgeLoss)) {
					signal = minimumSignal;
				} else {
					signal -= edgeLoss;
				}
			}
			return Math.max(signal, minimumSignal);
		}

	}

	/**
	 * Adds no loss here; subclasses can override it to subtract loss along the edge.
	 */
	public double edgeLoss(Edge edge, double bound) {
		return 0;
	}

}
