/*
 * Rejects a graph cycle when it runs clockwise, or when the rectangle that Rectangle2DBuilder
 * builds from its points is narrower or shorter than a minimum dimension. The constructor scales
 * that minimum once through Percentages.multiply and logs it.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.geometry2d.util.Rectangle2DBuilder;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;

import java.util.List;

public class AbsoluteSizeFilter implements ShapeFilter {

	private double absMinDimension;

	public AbsoluteSizeFilter(double absMinDimension, double scale) {
		this.absMinDimension = Percentages.multiply(absMinDimension, scale);
		WallDetectorLogger.getDebugLogger().debug("absMinDimensionPixels:" + this.absMinDimension);
	}

	@Override
	public boolean accepts(GraphCycle cycle) {
		
		// clockwise cycles are never accepted
		if(cycle.isClockwise()){
			return false;
		}

		List<IDPoint> points = cycle.getPoints();

		Rectangle2DBuilder builder = new Rectangle2DBuilder();
		for (IDPoint p : points) {
			builder.add(p);
		}

		Rectangle2D rect = builder.build();

		// Width and height must both reach the scaled minimum. Only strictly smaller sizes are
		// rejected, so a side equal to the minimum passes.
		if (rect.getWidth() < absMinDimension) {
			return false;
		}
		if (rect.getHeight() < absMinDimension) {
			return false;
		}

		return true;
	}
}
