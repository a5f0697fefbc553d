/*
 * Contract for attaching the scale editor component to a JGraphics parent, placing it at a point,
 * and removing it.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.graphics.JGraphics;

import javax.swing.JComponent;

public interface ScaleEditorComponentController {

    void setComponentParent(JGraphics parent);

    void updateComponent(JComponent component, Point<Double> begin);

    void clear();
}
