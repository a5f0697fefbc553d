/*
 * Works out the viewport centre from the upper-left position and the visible extent that
 * subclasses supply, and converts that centre to model coordinates through a Transform. It also
 * holds the size-update listeners, which subclasses notify through fireSizeUpdated.
 */
package com.sellenia.ui.transform;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractViewPort implements ViewPort {

  private List<UpdateListener> sizeUpdateListenerList = new ArrayList<UpdateListener>();
  
  public Point<Double> getCenter() {
    // The centre is the upper-left corner plus half the visible extent; for example, position
    // (100,50) with an 800x600 extent gives (500,350).
    double x = getX() + xOffsetToCenterFromUpLeftCorner();
    double y = getY() + yOffsetToCenterFromUpLeftCorner();
    return new Point<Double>(x, y);
  }

  protected double yOffsetToCenterFromUpLeftCorner() {
    return getViewHeight() / 2.0;
  }

  protected double xOffsetToCenterFromUpLeftCorner() {
    return getViewWidth() / 2.0;
  }

  /**
   * This is the inverse of getCenter, rounded to whole pixels; for example, centre (500.4,350)
   * with an 800x600 extent sets the position to (100,50).
   */
  public void setCenter(Point<Double> center) {
    int x = (int) Math.round(center.getX() - xOffsetToCenterFromUpLeftCorner());
    int y = (int) Math.round(center.getY() - yOffsetToCenterFromUpLeftCorner());
    setPosition(x, y);
  }

  protected void fireSizeUpdated() {
    // Listeners are called in the order they were added, and one added twice is called twice.
    for (UpdateListener listener : sizeUpdateListenerList) {
      listener.stateUpdated();
    }
  }

  public void addSizeUpdateListener(UpdateListener listener) {
    sizeUpdateListenerList.add(listener);
  }

  public void removeSizeUpdateListener(UpdateListener listener) {
    sizeUpdateListenerList.remove(listener);
  }
  
  public Point<Double> calculateCenterInModelCoordinates(Transform transform) {
    // The centre is in viewport (transformed) coordinates, so the inverse transform gives the
    // model point that is currently shown in the middle.
    return transform.inverseTransform(getCenter());
  }

}
