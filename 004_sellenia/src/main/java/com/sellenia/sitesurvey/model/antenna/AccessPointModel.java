package com.sellenia.sitesurvey.model.antenna;

/**
 * The model name of an access point product.
 */
public class AccessPointModel {

  private final String model;

  public AccessPointModel(String model) {
    this.model = model == null ? "" : model;
  }

  public String getModel() {
    return model;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof AccessPointModel && ((AccessPointModel) obj).model.equals(model);
  }

  @Override
  public int hashCode() {
    return model.hashCode();
  }

  @Override
  public String toString() {
    return model;
  }
}
