package com.sellenia.walldetection;

import java.util.UUID;

/**
 * The settings of one map: id, index, scale, size, name, type and air absorption.
 */
public class MapInfo implements FloorSettings {

    private final UUID id;
    private final short index;
    private final double pixelsPerMeter;
    private final int height;
    private final int width;
    private final String name;
    private final String type;
    private double airAbsorption = Double.NaN;

    public MapInfo(UUID id, short index, double pixelsPerMeter, int height, int width, String name, String type) {
        this.id = id;
        this.index = index;
        this.pixelsPerMeter = pixelsPerMeter;
        this.height = height;
        this.width = width;
        this.name = name;
        this.type = type;
    }

    public UUID getId() {
        return id;
    }

    public short getIndex() {
        return index;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public double getAirAbsorption() {
        return airAbsorption;
    }

    public void setAirAbsorption(double airAbsorption) {
        this.airAbsorption = airAbsorption;
    }

    @Override
    public String toString() {
        return "Map " + name + " (" + id + ") " + type;
    }
}
