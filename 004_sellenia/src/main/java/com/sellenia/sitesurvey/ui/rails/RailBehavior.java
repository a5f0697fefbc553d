/*
 * Defines how a rail is drawn as a start point, further points and an end, with a live candidate
 * point and switches for snapping to points or to rails.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;

public interface RailBehavior {

    void startRail(Point<Double> point);

    void continueRailTo(Point<Double> point);

    void endRail();

    void updateRailPointCandidate(Point<Double> point);

    void setSnapToPointEnabled(boolean enabled);

    void setSnapToRailEnabled(boolean enabled);

    boolean isRailStarted();
}
