/*
 * Creates one detailed, one smooth and one zone mode, and lists the modes offered: detailed, then
 * smooth, then zone only when its feature is enabled.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.license.features.FeatureManager;

import java.util.ArrayList;
import java.util.List;

public class VisualizationModes {

    public final List<VisualizationMode> modes;

    private VisualizationMode detailedVisualizationMode = new DetailedVisualizationMode();
    private SmoothVisualizationMode smoothVisualizationMode = new SmoothVisualizationMode();
    private ZoneVisualizationMode zoneVisualizationMode = new ZoneVisualizationMode();
    
    public VisualizationModes() {
        this.modes = new ArrayList<VisualizationMode>();
        modes.add(detailedVisualizationMode);
        modes.add(smoothVisualizationMode);
        // The zone mode is built either way, so its getter works even when the mode is left out of
        // the list.
        if (FeatureManager.getInstance().isEnabled("Zone Visualization Mode")) {
            modes.add(zoneVisualizationMode);
        }
    }

    public VisualizationMode getDetailedVisualizationMode() {
        return detailedVisualizationMode;
    }

    public SmoothVisualizationMode getSmoothVisualizationMode() {
        return smoothVisualizationMode ;
    }

    public ZoneVisualizationMode getZoneVisualizationMode() {
        return zoneVisualizationMode ;
    }

    /**
     * Compares each listed mode's toString ignoring case and returns the first match, or null if
     * none matches; a zone mode left out of the list is never found.
     */
    public VisualizationMode findByName(final String modeName) {
        for (VisualizationMode each : modes) {
            if (each.toString().equalsIgnoreCase(modeName)) {
                return each;
            }
        }
        return null;
    }

}
