/*
 * A movable map handle that reports its position and drag threshold, and supplies a Command for
 * its own deletion.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.position.Positional;
import com.sellenia.survey.command.Command;

public interface Handle extends Positional {

    void moveTo(Point<Double> p);

    /**
     * Checks if this handle has a valid position.
     */
    public boolean hasValidPosition();

    public boolean canDelete();

    public Command delete();

    public void completeMoving();

    /**
     * Solo handles are dropped from any selection holding more than one handle.
     */
    public boolean isSolo();
    
    public double getDragThreshold();
}
