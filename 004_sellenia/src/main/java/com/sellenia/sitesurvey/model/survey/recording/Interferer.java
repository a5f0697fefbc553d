package com.sellenia.sitesurvey.model.survey.recording;

/**
 * A non-Wi-Fi source of radio interference found by a spectrum analyser (microwave oven, Bluetooth,
 * ...): its name, description and the analyser's type code.
 */
public class Interferer {

  private final String name;
  private final String description;
  private final int type;

  public Interferer(String name, String description, int type) {
    this.name = name;
    this.description = description;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public int getType() {
    return type;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Interferer)) {
      return false;
    }
    Interferer other = (Interferer) obj;
    return type == other.type && String.valueOf(name).equals(String.valueOf(other.name))
        && String.valueOf(description).equals(String.valueOf(other.description));
  }

  @Override
  public int hashCode() {
    return type * 31 + String.valueOf(name).hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
