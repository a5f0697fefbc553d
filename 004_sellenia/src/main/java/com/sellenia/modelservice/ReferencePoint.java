package com.sellenia.modelservice;

/**
 * A named reference point of the model (e.g. an alignment point shared by maps).
 */
public class ReferencePoint {

  private final long id;
  private final String name;

  public ReferencePoint(long id, String name) {
    this.id = id;
    this.name = name;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "ReferencePoint(" + id + "," + name + ")";
  }
}
