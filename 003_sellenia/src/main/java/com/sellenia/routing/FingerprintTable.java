/*
 * Stores value vectors at positions, builds triangles over them and estimates a vector at a new
 * position by interpolating in the containing or nearest triangle. addSample feeds an incremental
 * triangulation, rebuild copies its triangles into the cluster list and links neighbours, and
 * estimate searches that list. Samples added after the last rebuild are not used until rebuild
 * runs again.
 */
package com.sellenia.routing;

import com.sellenia.geometry.ModifiableRectangle;
import com.sellenia.geometry.Point;

import java.util.Iterator;
import java.util.LinkedList;

public class FingerprintTable {

	private IncrementalTriangulation triangulation;
	private LinkedList clusters; // Triangle objects
	private LinkedList samples; // PointWithData objects
	protected Object[] attributes;
	protected ModifiableRectangle bounds;
	
	
	public FingerprintTable(Object[] attributes) {
		this.triangulation = new IncrementalTriangulation();
		this.clusters = new LinkedList();
		this.samples = new LinkedList();
		this.attributes = attributes;
		bounds = new ModifiableRectangle();
		
	}
	
	
	/**
	 * A vector whose length differs from the attribute count is rejected with false; if the
	 * triangulation throws, the sample is removed again so both stay in step, and bounds grow only
	 * for accepted samples.
	 */
	public boolean addSample(Point position, double[] values) {
		
		if (values.length != attributes.length) {
			System.err.println("Value count mismatch! attrs: " +
				attributes.length + ", values: "+values.length);
			return false;
		}
		PointWithData vertex = new PointWithData(position, values);
		
		samples.addLast(vertex);
		try {
			triangulation.addPoint(vertex);
		}
		catch (Exception e) {
			samples.removeLast();
			return false;
		}
		bounds.update(position);
		return true;
	}
	
	/**
	 * Neighbours are linked in a second pass because every triangle must exist before any can be
	 * linked.
	 */
	public void rebuild() {		
		LinkedList triangles = triangulation.getTriangleVertices();
		clusters.clear();
		Iterator iter = triangles.iterator();
		while (iter.hasNext()) {
			Object[] triVertices = (Object[]) iter.next();
			Triangle cluster = new Triangle(
				(PointWithData)triVertices[0],
				(PointWithData)triVertices[1],
				(PointWithData)triVertices[2]);
			clusters.addLast(cluster);
		}
		
		iter = clusters.iterator();
		while (iter.hasNext()) {
			Triangle cluster = (Triangle)iter.next();
			cluster.linkNeighbors();
		}
		
	}
	
	/**
	 * Linear scan: the first triangle containing the point wins at once, otherwise the one with
	 * the smallest distance, keeping the earlier on ties; null when no triangles exist, as before
	 * the first rebuild.
	 */
	protected Triangle findNearest(Point location) {
		Iterator iter = clusters.iterator();
		
		Triangle result = null;
		double dist, bestDist=0;
		
		int count = 0;
		while (iter.hasNext()) {
			count++;
			Triangle tri = (Triangle)iter.next();
			if (tri.contains(location)) {
				//triangle found
				result = tri;
				break;
			}
			
			dist = tri.distanceTo(location);
			
			if ((result == null) || (dist < bestDist)) {
				result = tri;
				bestDist = dist;
			}
		}
		
		
		
		return result;		
		
	}
	
	
	public double[] estimate(Point query) {
		Triangle tri = findNearest(query);
		double[] result = (tri != null) ? tri.interpolate(query) : null;
	
		return result;
	}
}
