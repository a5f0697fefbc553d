package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.Collections;

import com.sellenia.survey.physics.Power;

/**
 * Stands for a reading without MIMO information.
 */
public class NullMimoData extends MimoData {

  public static final NullMimoData INSTANCE = new NullMimoData();

  private NullMimoData() {
    super(Collections.<Power>emptyList(), Collections.<Power>emptyList());
  }

  @Override
  public boolean isNull() {
    return true;
  }

  @Override
  public String toString() {
    return "NullMimoData";
  }
}
