/*
 * Holds a single contour-visibility flag, which is true unless the constructor is given false.
 * Setting it notifies the registered update listeners only when the value actually changes.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

public class ContourVisibilityModel {

    private UpdateSupport updateSupport = new UpdateSupport();

    private boolean contoursVisible;

    public ContourVisibilityModel() {
        this(true);
    }

    public ContourVisibilityModel(boolean visible) {
        contoursVisible = visible;
    }

    public void setContoursVisible(boolean visible) {
        // Setting the flag to its current value returns early, so listeners get no redundant
        // update.
        if (contoursVisible == visible) {
            return;
        }
        contoursVisible = visible;
        updateSupport.stateUpdated();
    }

    public boolean isContoursVisible() {
        return contoursVisible;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }
}
