/*
 * Adapts a Swing JViewport to the ViewPort interface. Position and visible extent are read from
 * the JViewport directly, and an optional vertical margin is subtracted from the reported height.
 * Every ChangeEvent from the JViewport, including scroll changes as well as resizes, is passed on
 * to the size-update listeners.
 */
package com.sellenia.ui.transform;

import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwingViewPort extends AbstractViewPort {

  private final JViewport viewport;
  private final int totalVerticalMargin;
  
  public SwingViewPort(JViewport viewport) {
    // With no margin, getHeight reports the full component height.
    this(viewport, 0);
  }

  public SwingViewPort(JViewport viewport, int totalVerticalMargin) {
    this.viewport = viewport;
    this.totalVerticalMargin  = totalVerticalMargin; 
    this.viewport.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        fireSizeUpdated();
      }
    });
  }
  
  public int getY() {
    return viewport.getViewPosition().y;
  }

  public int getX() {
    return viewport.getViewPosition().x;
  }

  public int getHeight() {
    // The margin is subtracted only from the component height, not from the extent returned by
    // getViewHeight.
    return viewport.getHeight() - totalVerticalMargin;
  }

  public int getWidth() {
    return viewport.getWidth();
  }

  public void setPosition(int x, int y) {
    viewport.setViewPosition(new Point(x, y));
  }

  public int getViewHeight() {
    return viewport.getExtentSize().height;
  }

  public int getViewWidth() {
    return viewport.getExtentSize().width;
  }
  
  public void setCenter(com.sellenia.commons.geometry.Point<Double> center) {
    // Validating the parent first lets any pending layout finish, so the extent size used for the
    // half-extent offset matches the current layout.
    viewport.getParent().validate();
    super.setCenter(center);
  }

}
