package com.sellenia.ui.tool.pointpair;

/**
 * A point of the point-pair gesture, in map coordinates.
 */
public class Point {

	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public com.sellenia.commons.geometry.Point<Double> geometryPointValue() {
		return com.sellenia.commons.geometry.Point.create(x, y);
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point)) {
			return false;
		}
		Point that = (Point) obj;
		return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
