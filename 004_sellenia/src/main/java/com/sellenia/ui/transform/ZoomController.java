/*
 * Holds the zoom scale of a ScaleTransform and moves it through a fixed ascending ladder of
 * levels, or sets it to a fit-to-viewport scale. The view size comes from setViewSize and the
 * viewport size from the ViewPort. Each step zoom records the model point at the viewport centre,
 * changes the scale and can re-centre on that point. Fit mode is turned off by any step zoom and
 * is reapplied whenever the viewport or view size changes while it is on.
 */
package com.sellenia.ui.transform;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.ScaleTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provides support for viewing logic of a planar object on a planar viewport with zooming support.
 * <p>
 * This controller keeps track of the following states:
 * <ul>
 * <li>current zoom scale
 * <li>current view size
 * <li>current viewport size (including changes in size)
 * </ul>
 */
public class ZoomController {

  private static final double DEFAULT_ZOOM = 1.0;
  /**
   * The levels must stay in ascending order, because the next-level searches and the limits in
   * restrict depend on the first entry being the smallest and the last the largest.
   */
  private static final List<Double> ZOOM_LEVELS = Arrays.asList(0.1, 0.2, 0.5, 0.75, DEFAULT_ZOOM, 1.5, 2.0, 4.0,
      6.0, 8.0);
  final ScaleTransform scaleTransform;

  private int viewWidth;
  private int viewHeight;
  private boolean zoomToFitInViewActive;
  private List<UpdateListener> zoomToFitUpdateListenerList = new ArrayList<UpdateListener>();
  private ViewPort viewPort;
  /**
   * This single instance is kept so that setViewPort can remove exactly the listener it added.
   */
  private UpdateListener listener;
  private Logger logger = Logger.getLogger(getClass());

  public ZoomController(ScaleTransform scaleTransform) {
    this(scaleTransform, new SimpleViewPort());
  }

  public ZoomController(ScaleTransform scaleTransform, ViewPort viewPort) {
    this.scaleTransform = scaleTransform;
    listener = new UpdateListener() {
      public void stateUpdated() {
        viewPortSizeUpdated();
      }
    };
    setViewPort(viewPort);
  }

  public void setViewPort(ViewPort viewPort) {
    // Detaching from the previous viewport keeps its size changes from refitting this controller
    // afterwards.
    if (this.viewPort != null) {
      this.viewPort.removeSizeUpdateListener(listener);
    }
    this.viewPort = viewPort;
    this.viewPort.addSizeUpdateListener(listener);
  }

  private void viewPortSizeUpdated() {
    if (isZoomToFitInViewActive()) {
      scaleTransform.setScale(calculateFitScale());
    }
  }

  public void zoomInAt(int x, int y) {
    // The given point is in viewport coordinates; zoomIn then reads this new centre back in model
    // coordinates and keeps it centred.
    viewPort.setCenter(new Point((double) x, (double) y));
    zoomIn();
  }

  public void zoomIn() {
    zoomInWhileCentering(true);
  }

  public void zoomInWhileCentering(boolean isViewPortToBeCentered) {
    zoomToScale(calculateScaleForNextZoomIn(), isViewPortToBeCentered);
  }

  public void zoomOutAt(int x, int y) {
    viewPort.setCenter(new Point((double) x, (double) y));
    zoomOut();
  }

  public void zoomOut() {
    zoomOutWhileCentering(true);
  }

  public void zoomOutWhileCentering(boolean isViewPortToBeCentered) {
    double scale = calculateScaleForNextZoomOut();
    // This stops zooming out below 1.0 once the unscaled view already fits; for example, a 400x300
    // view in an 800x600 viewport at scale 1.0 would go to 0.75, so nothing changes. Zooming out
    // from scales above 1.0 still happens.
    if (isViewTotallyVisibleWithinViewport() && scale < DEFAULT_ZOOM) {
      return;
    }
    zoomToScale(scale, isViewPortToBeCentered);
  }

  public boolean isViewTotallyVisibleWithinViewport() {
    return viewWidth <= viewPort.getWidth() && viewHeight <= viewPort.getHeight();
  }

  public void setViewPortCenterToModelCoordinates(Point<Double> center) {
    viewPort.setCenter(scaleTransform.transform(center));
  }

  public Point<Double> calculateViewPortCenterInModelCoordinates() {
    return viewPort.calculateCenterInModelCoordinates(scaleTransform);
  }

  public void resetZoom() {
    zoomToScale(DEFAULT_ZOOM, true);
  }

  private void zoomToScale(double scale, boolean isViewPortToBeCentered) {
    // Any step zoom leaves fit mode, and fit-mode listeners are notified if it was on.
    setZoomToFitActive(false);
    // The centre must be read before the scale changes, because the inverse transform depends on
    // the scale.
    Point<Double> center = viewPort.calculateCenterInModelCoordinates(scaleTransform);
    scaleTransform.setScale(scale);
    if (isViewPortToBeCentered) {
      setViewPortCenterToModelCoordinates(center);
    }
    logger.debug(String.format("zoomToScale viewSize:%dx%d VS viewPort viewSize:%dx%d VS viewPort size:%dx%d",
        viewWidth, viewHeight,
        viewPort.getViewWidth(), viewPort.getViewHeight(),
        viewPort.getWidth(), viewPort.getHeight()));
    logger.debug(String.format("zoomToScale scale:%s center:%s transform(center):%s",
        scale, center, scaleTransform.transform(center)));
  }

  public void setZoomToFitActive(boolean active) {
    if (active) {
      // Position (0,0) shows the top-left corner of the fitted view.
      scaleTransform.setScale(calculateFitScale());
      viewPort.setPosition(0, 0);
    }
    // Listeners are notified only when the flag actually changes, so activating twice fires once.
    boolean updatedNeeded = zoomToFitInViewActive != active;
    zoomToFitInViewActive = active;
    if (updatedNeeded) {
      for (UpdateListener listener : zoomToFitUpdateListenerList) {
        listener.stateUpdated();
      }
    }
  }

  private double calculateFitScale() {
    // A zero size on any side would divide by zero or give a zero or infinite scale, so 1.0 is
    // used until both sizes are known.
    if (viewPort.getWidth() == 0 || viewWidth == 0 || viewPort.getHeight() == 0 || viewHeight == 0) {
      return DEFAULT_ZOOM;
    }
    double widthScale = viewPort.getWidth() / (double) viewWidth;
    double heightScale = viewPort.getHeight() / (double) viewHeight;
    // The smaller ratio keeps both dimensions visible; an 800x600 viewport with a 1600x900 view
    // gives 0.5 and 0.667, so 0.5 is used.
    return restrict(Math.min(widthScale, heightScale));
  }

  private double restrict(double scale) {
    // This clamps to the first and last ladder levels; a 10x10 view in an 800x600 viewport would
    // give 60, which becomes 8.0.
    if (scale < getMinimumScale()) {
      scale = getMinimumScale();
    } else if (getMaximumScale() < scale) {
      scale = getMaximumScale();
    }
    return scale;
  }

  private double getMaximumScale() {
    return ZOOM_LEVELS.get(ZOOM_LEVELS.size() - 1);
  }

  private double getMinimumScale() {
    return ZOOM_LEVELS.get(0);
  }

  private double calculateScaleForNextZoomIn() {
    for (double zoomLevel : ZOOM_LEVELS) {
      // This takes the first level strictly above the current scale, so an off-ladder fit scale of
      // 0.37 steps to 0.5. At 8.0 or above, the scale stays the same.
      if (zoomLevel > scaleTransform.getScale()) {
        return zoomLevel;
      }
    }
    return scaleTransform.getScale();
  }

  private double calculateScaleForNextZoomOut() {
    for (int i = ZOOM_LEVELS.size() - 1; i >= 0; i--) {
      double zoomLevel = ZOOM_LEVELS.get(i);
      // Searching downward, this takes the first level strictly below the current scale, so 0.37
      // steps to 0.2. At 0.1 or below, the scale stays the same.
      if (scaleTransform.getScale() > zoomLevel) {
        return zoomLevel;
      }
    }
    return scaleTransform.getScale();
  }

  /**
   * Sets the current view size (needed when performing zoom to fit).
   */
  public void setViewSize(int width, int height) {
    this.viewWidth = width;
    this.viewHeight = height;
    // The stored size is unscaled; in fit mode a new size is fitted at once, while otherwise the
    // scale is left as it is.
    if (isZoomToFitInViewActive()) {
      scaleTransform.setScale(calculateFitScale());
    }
  }

  public boolean isZoomToFitInViewActive() {
    return zoomToFitInViewActive;
  }

  /**
   * Adds a listener for zoom to fit update notifications.
   */
  public void addZoomToFitUpdatedListener(UpdateListener listener) {
    zoomToFitUpdateListenerList.add(listener);
  }

  public int getCenteredViewPortX() {
    // The scaled width is truncated to an int before it is compared with the extent.
    return center((int) getScaledViewWidth(), viewPort.getViewWidth());
  }

  private double getScaledViewWidth() {
    return viewWidth * scaleTransform.getScale();
  }

  public int getCenteredViewPortY() {
    return center((int) getScaledViewHeight(), viewPort.getViewHeight());
  }

  private double getScaledViewHeight() {
    return viewHeight * scaleTransform.getScale();
  }

  private static int center(int size, int extent) {
    // This gives the offset that centres a larger content; for example, a scaled size of 1000 with
    // an extent of 600 gives 200. When the content fits, it gives 0.
    if (size > extent) {
      return (size - extent) / 2;
    }
    return 0;
  }

  public int getViewPortX() {
    return viewPort.getX();
  }

  public int getViewPortY() {
    return viewPort.getY();
  }

}
