/*
 * Describes one element's Swing box for ElementGroupListView, which builds, refreshes and disposes
 * these boxes and uses their bounds to work out vertical scroll steps and scroll hints.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.survey.physics.LengthUnit;

import java.awt.Rectangle;

import javax.swing.JComponent;

public interface ComponentBox<VALUE> {

    JComponent createBox();

    JComponent getComponent();

    VALUE getValue();

    void dispose();

    void updateViewValuesFromModelInternal();

    boolean isVisible();

    boolean hasTopAbove(JComponent context, Rectangle visibleRect);

    /**
     * ElementGroupListView passes the best box found so far, which is null at first, and keeps
     * whatever box comes back.
     */
    ComponentBox<VALUE> upperBox(JComponent context, ComponentBox<VALUE> possible);

    boolean hasBottomBelow(JComponent context, Rectangle visibleRect);

    ComponentBox<VALUE> lowerBox(JComponent context, ComponentBox<VALUE> possible);

    Rectangle boxComponentBoundsInContext(JComponent context);

    void setLengthUnit(LengthUnit lengthUnit);

}
