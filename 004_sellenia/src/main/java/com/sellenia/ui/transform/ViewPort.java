package com.sellenia.ui.transform;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;

/**
 * Keeps track of the size and current z-screen coordinate position of view port.
 */
public interface ViewPort {

  /**
   * Sets the upper-left corner of the visible area.
   */
  void setPosition(int x, int y);

  int getX();

  int getY();

  /**
   * This size is what zoom-to-fit uses. The view width and height below are the visible extent
   * used for centering.
   */
  int getWidth();

  int getHeight();

  int getViewWidth();

  int getViewHeight();

  void setCenter(Point<Double> center);

  Point<Double> calculateCenterInModelCoordinates(Transform transform);
  
  void addSizeUpdateListener(UpdateListener listener);

  void removeSizeUpdateListener(UpdateListener listener);

}
