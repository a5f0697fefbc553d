package com.sellenia.modelservice;

/**
 * A map of the model: its size in pixels, scale in pixels per metre (NaN when unknown), type and
 * air absorption in dB per decade of distance (NaN when not set).
 */
public class Map {

  /** What the map shows. */
  public enum Type {
    UNSPECIFIED, INDOOR, OUTDOOR, MINE
  }

  private final long id;
  private final String name;
  private final double pixelsPerMeter;
  private final int width;
  private final int height;
  private final Type type;
  private final double airAbsorption;

  public Map(long id, String name, double pixelsPerMeter, int width, int height, Type type, double airAbsorption) {
    this.id = id;
    this.name = name;
    this.pixelsPerMeter = pixelsPerMeter;
    this.width = width;
    this.height = height;
    this.type = type == null ? Type.UNSPECIFIED : type;
    this.airAbsorption = airAbsorption;
  }

  public Map(long id, String name, double pixelsPerMeter, int width, int height) {
    this(id, name, pixelsPerMeter, width, height, Type.UNSPECIFIED, Double.NaN);
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public double getPixelsPerMeter() {
    return pixelsPerMeter;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public Type getType() {
    return type;
  }

  public double getAirAbsorption() {
    return airAbsorption;
  }

  @Override
  public String toString() {
    return "Map(" + id + "," + name + "," + width + "x" + height + "," + pixelsPerMeter + " px/m)";
  }
}
