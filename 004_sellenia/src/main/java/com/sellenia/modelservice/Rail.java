/*
 * Immutable connection between two link point ids, carrying a length, a width and a part length.
 * The shorter constructors chain into the six-argument one: omitting the length stores NaN, and
 * omitting width and part length stores 1.5 and 1.
 */
package com.sellenia.modelservice;

/**
 * Represents a connection between two link points.
 *
 */
public class Rail {
    private final long id;
    private final long linkPoint1Id;
    private final long linkPoint2Id;
    private final double length;
    private final double width;
    private final double partLength;
    
    public Rail(long id, long linkPoint1Id, long linkPoint2Id) {
        // NaN marks an unknown length; every comparison with NaN is false, so callers must test it
        // with Double.isNaN rather than with == or <.
        this(id, linkPoint1Id, linkPoint2Id, Double.NaN);
    }
        
    public Rail(long id, long linkPoint1Id, long linkPoint2Id, double length) {
        // Default width and part length
        this(id, linkPoint1Id, linkPoint2Id, length, 1.5, 1);
    }
    
    public Rail(long id, long linkPoint1Id, long linkPoint2Id, double length, double width, double partLength) {
        this.id = id;
        this.linkPoint1Id = linkPoint1Id;
        this.linkPoint2Id = linkPoint2Id;
        this.length = length;
        this.width = width;
        this.partLength = partLength;
    }
    
    public long getId() {
        return id;
    }
    
    public long getLinkPoint1Id() {
        return linkPoint1Id;
    }
    
    public long getLinkPoint2Id() {
        return linkPoint2Id;
    }
    
    public double getLength() {
        return length;
    }
    
    public double getWidth() {
        return width;
    }
    
    public double getPartLength() {
        return partLength;
    }
    
    public String toString() { 
        // Width and part length are not printed, e.g. new Rail(4, 10, 11) prints
        // "RAIL(4,10,11,NaN)".
        return "RAIL(" + id + "," + linkPoint1Id + "," + linkPoint2Id + "," + length + ")"; 
    }
}
