package com.sellenia.modelservice;

/**
 * A building of the model; its floors refer to it by id.
 */
public class Building {

  private final long buildingId;
  private final String name;

  public Building(long buildingId, String name) {
    this.buildingId = buildingId;
    this.name = name;
  }

  public long getBuildingId() {
    return buildingId;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "Building(" + buildingId + "," + name + ")";
  }
}
