/*
 * Contract a presenter uses to show and edit positioning requirements: area accuracy, map accuracy
 * and average error as doubles, a property change listener hook for each, and display in a dialog.
 */
package com.sellenia.sitesurvey.ui.requirements;

import java.beans.PropertyChangeListener;

public interface PositioningRequirementsView {

    void setAreaAccuracy(double areaAccuracy);

    double getAreaAccuracy();

    void setMapAccuracy(double mapAccuracy);

    double getMapAccuracy();

    void setAverageError(double averageError);

    double getAverageError();

    void addAreaAccuracyPropertyChangeListener(PropertyChangeListener listener);

    void addMapAccuracyPropertyChangeListener(PropertyChangeListener listener);

    void addAverageErrorPropertyChangeListener(PropertyChangeListener listener);

    void showInDialog();

}
