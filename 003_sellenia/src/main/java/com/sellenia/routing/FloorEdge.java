/*
 * Holds one segment between two 3D points on a single floor, keyed by floorId, with every
 * coordinate fixed at construction. Getters expose the floor and the x and y of both ends, while
 * the z values are read only by toString.
 */
package com.sellenia.routing;

public class FloorEdge {

	final long floorId;
	final double x1;
	final double x2;
	final double y1;
	final double y2;
	final double z1;
	final double z2;

	public FloorEdge(long theFloorId, double theX1, double theY1, double theZ1, double theX2,
			double theY2, double theZ2) {
		super();
		floorId = theFloorId;
		x1 = theX1;
		y1 = theY1;
		z1 = theZ1;
		x2 = theX2;
		y2 = theY2;
		z2 = theZ2;
	}

	public long getFloorId() {
		return floorId;
	}

	public double getX1() {
		return x1;
	}

	public double getX2() {
		return x2;
	}

	public double getY1() {
		return y1;
	}

	public double getY2() {
		return y2;
	}

	@Override
	public String toString() {
		// The text ends with a newline, so edges appended one after another print one per line.
		StringBuffer result = new StringBuffer();
		result.append("FloorEdge: floorId=" + floorId);
		result.append(" (x1=" + x1);
		result.append(" y1=" + y1);
		result.append(" z1=" + z1);
		result.append(") ( x2=" + x2);
		result.append(" y2=" + y2);
		result.append(" z2=" + z2 + ")\n");
		return result.toString();
	}
}
