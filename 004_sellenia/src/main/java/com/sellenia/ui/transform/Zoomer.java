/*
 * Connects mouse-wheel rotation on a Swing component to a ZoomController. The component gets a new
 * Zoomer through enableZoomingFor, and from then on each wheel event steps the zoom once in the
 * direction of the rotation.
 */
package com.sellenia.ui.transform;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

/**
 * Enables zooming on mouse wheel action.
 */
public class Zoomer implements MouseWheelListener {

  private final ZoomController zoomController;

  public static void enableZoomingFor(JComponent component, ZoomController zoomController) {
    Zoomer zoomer = new Zoomer(zoomController);
    component.addMouseWheelListener(zoomer);
  }

  private Zoomer(ZoomController zoomController) {
    this.zoomController = zoomController;
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    // A negative rotation zooms in, a positive one zooms out, and zero does nothing, but the event
    // is consumed in all three cases.
    if (e.getWheelRotation() < 0) {
      zoomController.zoomIn();
    } else if (e.getWheelRotation() > 0) {
      zoomController.zoomOut();
    }
    e.consume();
  }

}
