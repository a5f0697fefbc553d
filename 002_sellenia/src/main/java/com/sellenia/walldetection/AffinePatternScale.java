/*
 * Builds a 3x3 homogeneous affine transform that places an AP pattern spec at a given distance by
 * rotating by the spec's rotation, scaling width and depth by distance, shearing by offset over
 * width and, when calibrated, translating to a centre point. The constructor composes the matrices
 * once and also computes the inverse, and getScale is derived from the spec and distance alone,
 * independent of the calibrated flag.
 */
package com.sellenia.walldetection;

import com.sellenia.math.matrix.Matrix;

public class AffinePatternScale implements PatternScale {

	// Distance from AP
	private final double distance;
	
	// AP pattern specification
	private final ApPatternSpec spec;
	
	// 3x3 affine transform matrix
	private final Matrix transform;
	
	// inverse transform
	private final Matrix inverseTransform;
	
	private boolean enabled = false;
	
	/**
	 * Creates the affine pattern transform for the given distance.
	 */
	public AffinePatternScale(final ApPatternSpec spec, final double distance,
			final boolean calibrated) {
		
		// NaN, infinite, zero or negative distances are rejected; a zero distance would make the
		// scale matrix, and so the combined transform, singular.
		if (!Double.isFinite(distance) || distance <= 0) {
			throw new IllegalArgumentException("Illegal pattern distance:" + distance);
		}
		
		this.spec = spec;
		this.distance = distance;
		
		final double width = distance * spec.getWidth();
		final double depth = distance * spec.getDepth();
		final double rotation =spec.getRotation();
		
		// Rotation(theta)
		final Matrix rm = new Matrix(3, 3, new double[] { 
				Math.cos(rotation), Math.sin(rotation), 0,
				-Math.sin(rotation), Math.cos(rotation), 0,
				0, 0, 1 });
		
		// Scale transform
		final Matrix sm = new Matrix(3, 3, new double[] { 
				width, 0, 0, 
				0, depth, 0, 
				0, 0, 1 });
		
		// Offset
		final Matrix om = new Matrix(3, 3, new double[] { 
				1, spec.getOffset() / spec.getWidth(), 0,
				0, 1, 0, 
				0, 0, 1 });

		// Center translation
		double xc = 0;
		double yc = 0;
		if (calibrated) {
			xc = width / 2;
			// Worked example, APS1 at distance 1: width 1.732 and depth 1.5 give xc 0.866 and yc
			// (2.25 - 0.75) / 3 = 0.5.
			yc = (Math.pow(depth, 2) - Math.pow(width, 2) / 4) / (2 * depth);
		}

		final Matrix cm = new Matrix(3, 3, new double[] { 
				1, 0, xc, 
				0, 1, yc, 
				0, 0, 1 });

		// Combine
		transform = om.multiply(cm).multiply(sm).multiply(rm);
		inverseTransform = transform.inverse();
	}

	/**
	 * @return pattern scale
	 */
	@Override
	public double getScale() {
		// Reciprocal of the scaled width times scaled depth, e.g. APS1 at distance 2 gives 1 /
		// (3.464 * 3) ≈ 0.0962.
		return 1 / (spec.getWidth() * distance * spec.getDepth() * distance);
	}
}
