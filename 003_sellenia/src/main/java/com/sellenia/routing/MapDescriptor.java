package com.sellenia.routing;

/**
 * This class contains basic information about map images, that is needed
 * in various contexts.
 */
public class MapDescriptor implements ModelParameters {
    private final short localId;
    private final long mapId;
    private final double ppm;
    private final double height;
    private final double width;
    private String mapName;
    private String title;

    /**
     * Quality stays NaN until setQuality is called. NaN compares false with everything, so callers
     * must test it with Double.isNaN.
     */
    private double quality = Double.NaN;

 
    /**
     * Standard constructor of a map descriptor.
     * 
     * @param mapId global identifier of the map
     * @param localId local identifier in the model
     * @param ppm pixels per meter in the map
     * @param height height of the map in pixels
     * @param width width of the map in pixels
     * @param mapName name of the map
     * @param title description of the map
     */
    public MapDescriptor(
            long mapId, 
            short localId, 
            double ppm, 
            double height,
            double width,
            String mapName,
            String title) 
    {
        // Height comes before width in the parameter list, and swapping them at a call site still
        // compiles.
        this.localId = localId;
        this.mapId = mapId;
        this.ppm = ppm;
        this.width=width;
        this.height=height;
        this.mapName=mapName;
        this.title=title;
    }

    /**
     * Gets the description of the map.
     */
    @Override
    public String getLabel() {
        return title;
    }

    /**
     * Get the name of the map.
     * @return String 
     */
    public String getMapName() {
        return mapName;
    }

    /**
     * Gets the height of the map in pixels.
     */
    @Override
    public double getWeight() {
        // The interface getters map to fields by position: getWeight returns height, getLimit
        // width, getIndex localId, getDuration mapId, and getShape quality.
        return height;
    }

    /**
     * Gets the width of the map in pixels.
     */
    @Override
    public double getLimit() {
        return width;
    }

    /**
     * Gets the local identifier of the map.
     */
    @Override
    public short getIndex() {
        return localId;
    }

    /**
     * Gets a long integer used to identify the map.
     */
    @Override
    public long getDuration() {
        return mapId;
    }

    /**
     * Gets the pixels/meter scale of the map.
     */
    @Override
    public double getScale() {
        return ppm;
    }

    /**
     * Get the quality value of this map.
     */
    @Override
    public double getShape() {
	    return quality;
	}

	/**
     * @param mapRating rating value for the map
     */
    public void setQuality(double mapRating) {
		this.quality = mapRating;
	}

	/**
     * Gets a String representation for debug purposes.
     * 
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // The output leaves out title and quality.
        buf.append("Map name = '" + getMapName() + 
                "' Long mapid = " + mapId +
                " , local id="+localId+
                " width=" +width +
                " height=" +height +
                " ppm=" +ppm);
        return buf.toString();
    }
}
