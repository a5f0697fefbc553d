/*
 * Immutable holder of an AP pattern's geometry (width, depth, offset, start and span angles,
 * height) and radio parameters, returned through ApPatternSpec getters. Its createPattern methods
 * pass this spec to AffinePatternScale, which reads width, depth, offset and rotation back to
 * build its transform. The spacing helpers scale a DoubleTriplet by stored constants.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

public class ApPatternSpecImpl implements ApPatternSpec {
	
	private final double width;
	private final double depth;
	private final double offset;
	
	private final double angleStart;
	private final double angleSpan;

	private final double scale;
	private final double height;
	private final double spacing;
	private final double inverseSpacing;
	
	private final double scaledWidth;
	private final double scaledDepth;
	
	private final int antennaCount;
	private final int channelCount;
	
	private final double threshold;
	private final String name;
	
	public ApPatternSpecImpl(final double width, final double depth, final double offset,
			final double angleStart, final double angleSpan, final double scale,
			final double height, final double spacing, final double inverseSpacing,
			final double scaledWidth, final double scaledDepth,
			final int antennaCount, final int channelCount,
			final double threshold, final String name) {
		this.width = width;
		this.depth = depth;
		this.offset = offset;
		this.angleStart = angleStart;
		this.angleSpan = angleSpan;
		this.scale = scale;
		this.height = height;
		this.spacing = spacing;
		this.inverseSpacing = inverseSpacing;
		this.name = name;

		// Stored values are already multiplied by scale, so they differ from the arguments; e.g.
		// 0.25 with scale √3 is stored as about 0.433.
		this.scaledWidth = scaledWidth * scale;
		this.scaledDepth = scaledDepth * scale;
		
		this.antennaCount = antennaCount;
		this.channelCount = channelCount;
		this.threshold = threshold;

	}
	
	@Override
	public DoubleTriplet applyInverseSpacing(final DoubleTriplet vector) {
		// inverseSpacing is a separate constructor argument, not derived from spacing, so this
		// need not match undoSpacing; with spacing √3 and inverseSpacing 1 the results differ.
		return vector.multiply(inverseSpacing);
	}

	@Override
	public DoubleTriplet undoSpacing(final DoubleTriplet vector) {
		return vector.divide(spacing);
	}

	@Override
	public DoubleTriplet applySpacing(final DoubleTriplet vector) {
		return vector.multiply(spacing);
	}

	@Override
	public PatternScale createPattern(final double distance) {
		// The one-argument form always builds the uncalibrated pattern, which has no centre
		// translation.
		return createPattern(distance, false);
	}

	public PatternScale createPattern(final double distance, final boolean isApSetPattern) {
		return new AffinePatternScale(this, distance, isApSetPattern);
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getDepth() {
		return depth;
	}

	@Override
	public double getOffset() {
		return offset;
	}

	@Override
	public double getRotation() {
		// Rotation is the end of the angular range, start plus span; e.g. 0° and 70° give 70° in
		// radians.
		return angleStart + angleSpan;
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public String toString() {
		// Only the name and the five geometry values are printed; scale, spacing, counts and
		// threshold are left out.
		return "[" + name + ":" + width + "," + depth + "," + offset + "," + angleStart + "," + angleSpan + "]";
	}


}
