/*
 * Stores the heatmap legend levels as the project entry named levels.xml. Before reading, it
 * resets every heatmap type's levels to defaults and notifies the listener once. It then decodes
 * the stored levels over those defaults. Writing encodes only the types whose levels were
 * modified, so unmodified types are absent from the entry and fall back to their defaults on the
 * next read.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.LevelsPersistor;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.project.writer.ProjectComponentEntryHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeatmapLegendEntryHandler implements ProjectComponentEntryHandler {

    private final List<HeatmapType> heatmapTypes;
    private final UpdateListener levelUpdateListener;

    public HeatmapLegendEntryHandler(
        List<HeatmapType> heatmapTypes,
        UpdateListener levelUpdateListener)
    {
        this.heatmapTypes = heatmapTypes;
        this.levelUpdateListener = levelUpdateListener;
    }

    public String getEntryName() {
        return "levels.xml";
    }

    public void aboutToRead() {
        // Resetting first ensures that types missing from the entry end up with default levels
        // rather than values left from an earlier project.
        resetAllHeatmapLevelsToDefaults();
    }

    public void readEntry(InputStream in) throws IOException {
        // A new persistor is created for each read and each write, both sharing the same level
        // update listener.
        LevelsPersistor persistor = new LevelsPersistor(levelUpdateListener);
        persistor.decode(heatmapTypes, in);
    }

    public void writeEntry(OutputStream os) throws IOException {
        LevelsPersistor persistor = new LevelsPersistor(levelUpdateListener);
        persistor.encode(getModifiedLevels(), os);
    }

    private void resetAllHeatmapLevelsToDefaults() {
        for (HeatmapType each : heatmapTypes) {
            each.getType().resetLevels();
        }
        // A single notification is sent after all types are reset, not one per type.
        levelUpdateListener.stateUpdated();
    }

    private Map<HeatmapType, Levels> getModifiedLevels() {
        HashMap<HeatmapType, Levels> config = new HashMap<HeatmapType, Levels>();
        for (HeatmapType each : heatmapTypes) {
            // Types with unmodified levels are skipped, so an unchanged legend writes an empty
            // map.
            if (each.isLevelsModified()) {
                config.put(each, each.getLevels());
            }
        }
        return config;
    }
}
