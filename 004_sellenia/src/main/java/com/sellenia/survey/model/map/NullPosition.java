/*
 * Provides a single shared unknown position on NullMap with NaN coordinates.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;

public class NullPosition extends Position {

  public static final Position INSTANCE = new NullPosition();
  
  /**
   * The private constructor leaves INSTANCE as the only object; NaN coordinates fail every numeric
   * comparison.
   */
  private NullPosition() {
    super(NullMap.INSTANCE, new Point<Double>(Double.NaN, Double.NaN));
  }
  
  @Override
  public boolean isUnknown() {
    return true;
  }

  @Override
  public Position createPositionOnAnotherMap(Map newMap) {
    return INSTANCE;
  }

}
