/*
 * Lists map types, each with a key string used for parsing and printing and a localized display
 * name.
 */
package com.sellenia.survey.model.map;

/**
 * Enumeration of different known map types.
 */
public enum MapType {
  INDOOR("indoor", Messages.getString("MapType.indoor")),
  OUTDOOR("outdoor", Messages.getString("MapType.outdoor")),
  MINE("mine", Messages.getString("MapType.mine")),
  CUSTOM("", Messages.getString("MapType.custom")); 
  
  private final String description;
  private final String value;

  MapType(String value, String description) {
    this.value = value;
    this.description = description;
  }

  @Override
  public String toString() {
    return this.value;
  }

  /**
   * Matches keys ignoring case, so "Outdoor" gives OUTDOOR and "" gives CUSTOM; any other string,
   * including null, throws IllegalArgumentException.
   */
  public static MapType parse(String name) {
    for (MapType each : MapType.values()) {
      if (each.value.equalsIgnoreCase(name)) {
        return each;
      }
    }
    throw new IllegalArgumentException("illegal enum value name");
  }

  public boolean isKnown() {
    return this != CUSTOM;
  }

  public String toDisplayString() {
    return this.description;
  }
  
}
