/*
 * Keeps the rail width setting, clamped between fixed limits of 1 and 30 metres, and notifies
 * registered update listeners each time the width is set or restored to the 2.4 metre default.
 */
package com.sellenia.sitesurvey.model.settings;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.survey.physics.Length;

public class Settings {

    private static final Length DEFAULT_RAIL_WIDTH = Length.metres(2.4);

    private Length railWidth = DEFAULT_RAIL_WIDTH;
    private UpdateSupport updateSupport = new UpdateSupport();

    public Length getRailWidth() {
        return railWidth;
    }

    public void setRailWidth(Length railWidth) {
        // Listeners are notified even when the clamped value equals the old one.
        this.railWidth = clampToLimits(railWidth);

        updateSupport.stateUpdated();
    }

    /**
     * Out-of-range lengths snap to the nearest limit: 0.5 m gives 1 m and 45 m gives 30 m, while
     * 12 m passes through unchanged; a null length fails at the isBelow call.
     */
    private Length clampToLimits(Length length) {
        if (length.isBelow(getMinRailWidth())) {
            return getMinRailWidth();
        }
        if (length.isAbove(getMaxRailWidth())) {
            return getMaxRailWidth();
        }
        return length;
    }

    public void addUpdateListener(UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }

    public Length getMinRailWidth() {
        return Length.metres(1);
    }

    public Length getMaxRailWidth() {
        return Length.metres(30);
    }

    public void restoreDefaults() {
        setRailWidth(DEFAULT_RAIL_WIDTH);
    }
}
