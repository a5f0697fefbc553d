/*
 * Places a physical signal source at a MapPoint with a separate height value, both final; toString
 * gives e.g. "PSSID=7 -> pos=<point> height=2.5".
 */
package com.sellenia.modelservice;

public class PhysicalSignalSourcePosition extends PhysicalSignalSourceProperties {
	
	private final MapPoint position;
	private final double height; 
	
	public PhysicalSignalSourcePosition(long physicalSignalSourceId, MapPoint position, double height) {
		super(physicalSignalSourceId);
		this.position = position;
		this.height = height;
	}
	
	public double getHeight() { return height; }
	
	public MapPoint getPosition() { return position; }
	
    @Override
    public String toString() {
        return "PSSID="+getPhysicalSignalSourceId()+" -> pos="+position + " height=" + height;
    }

}
