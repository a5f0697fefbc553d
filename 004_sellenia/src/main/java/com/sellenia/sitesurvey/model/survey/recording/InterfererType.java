package com.sellenia.sitesurvey.model.survey.recording;

/**
 * A kind of interferer, identified by the analyser's type code. Types with equal code are equal.
 */
public class InterfererType {

  private final int code;
  private final String name;
  private final String description;

  private InterfererType(int code, String name, String description) {
    this.code = code;
    this.name = name;
    this.description = description;
  }

  public static InterfererType create(int code, String name, String description) {
    return new InterfererType(code, name, description);
  }

  public int getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof InterfererType && ((InterfererType) obj).code == code;
  }

  @Override
  public int hashCode() {
    return code;
  }

  @Override
  public String toString() {
    return name;
  }
}
