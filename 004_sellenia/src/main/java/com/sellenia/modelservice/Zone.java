/*
 * Map polygon for a zone, adding an id and a partArea value to the map id and points held by
 * MapPolygon.
 */
package com.sellenia.modelservice;

public class Zone extends MapPolygon {

	private final long id;
	private final double partArea;

	public Zone(long id, long mapId, Point[] polygon) {
		// Without an explicit partArea, the value 2 is used.
		this(id, mapId, polygon, 2);
	}

	public Zone(long id, long mapId, Point[] polygon, double partArea) {
		super(mapId, polygon);
		this.id = id;
		this.partArea = partArea;
	}
	
	public long getId() {
		return this.id;
	}

	public double getPartArea() {
		return this.partArea;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("zone id = " + this.id + "\n");
		s.append("map id = " + this.getMapId() + "\n");
		s.append("partArea = " + this.partArea + "\n");
		s.append("polygon = " + "\n");
		// Each point is appended as tab, x, tab, y with no line break between points.
		for (int i = 0; i < super.getPolygon().length; i++) {
			s.append("\t" + this.getPolygon()[i].x + "\t" + this.getPolygon()[i].y);
		}
		return(s.toString());
	}
}
