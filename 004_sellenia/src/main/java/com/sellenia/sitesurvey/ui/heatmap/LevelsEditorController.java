/*
 * Binds the levels editor view to the levels of the selected heatmap in both directions.
 * Model-to-view refreshes run on start, on every level update from the heatmap system and on every
 * heatmap type change. Those refreshes fill the fields only for constant-spacing limits and
 * disable the view otherwise. View edits build new constant-spacing limits and apply them through
 * the heatmap system if they pass validation, then refresh the view from the model, which puts
 * rejected input back. The updatingView flag stops update events that the view fires while being
 * filled from writing back into the model.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.limits.Limits;
import com.sellenia.sitesurvey.heatmap.typeselection.HeatmapTypeSelection;

public class LevelsEditorController {
    private final LevelsEditorView view;
    private final HeatmapTypeSelection heatmapTypeSelection;

    /**
     * Held in a field so it can be added to the view only in start, after the first fill.
     */
    private UpdateListener updateListener;
    /**
     * This is true only while updateViewFromModel writes into the view. It is reset in a finally
     * block so an exception cannot leave it set and silently drop every later edit.
     */
    private boolean updatingView;
    private final HeatmapSystem heatmapSystem;

    public LevelsEditorController(HeatmapSystem heatmapSystem, LevelsEditorView view) {
        this.heatmapSystem = heatmapSystem;
        this.heatmapTypeSelection = heatmapSystem.getTypeSelection();
        this.view = view;
        updateListener = new UpdateListener() {

            public void stateUpdated() {
                updateModelFromView();
            }
        };
        // Registered at construction, so level changes refresh the view even before start is
        // called.
        heatmapSystem.addLevelUpdateListener(new UpdateListener() {

            public void stateUpdated() {
                updateViewFromModel();
            }
        });
    }

    public void start() {
        view.setColorRangeOptions(ColorRange.DEFAULT_RANGES);
        // The view is filled before updateListener is attached, so this first fill cannot write
        // anything back.
        updateViewFromModel();
        view.addUpdateListener(updateListener);
        heatmapTypeSelection.addUpdateListener(new UpdateListener() {

            public void stateUpdated() {
                updateViewFromModel();
            }
        });
    }

    private void updateViewFromModel() {
        updatingView = true;
        try {
            Levels levels = heatmapTypeSelection.getSelectedObject().getLevels();
            Limits levelList = levels.getLevelList();
            // Only constant-spacing limits are editable; any other kind disables the view and
            // leaves its fields as they were.
            if (levelList instanceof ConstantSpacingLimits) {
                ConstantSpacingLimits constantSpacingLevelList = (ConstantSpacingLimits) levelList;
                view.setEnabled(true);
                view.setUnitFormat(levels.getUnitFormat());
                view.setMin(constantSpacingLevelList.getLowLimit());
                view.setMax(constantSpacingLevelList.getUpLimit());
                view.setSpacing(constantSpacingLevelList.getSpacing());
                view.setMinOpen(constantSpacingLevelList.isLowLimitOpen());
                view.setMaxOpen(constantSpacingLevelList.isUpLimitOpen());
                view.setColorRange(levels.getColorRange());
            }
            else {
                view.setEnabled(false);
            }
        }
        finally {
            updatingView = false;
        }
    }

    private void updateModelFromView() {
        // Skips events caused by this controller's own writes into the view.
        if (updatingView) {
            return;
        }
        // New limits are always built from all five fields together, even when only one field
        // changed.
        ConstantSpacingLimits newLimits = new ConstantSpacingLimits(view.getMin(), view.getMax(), view.getSpacing(), view.isMinOpen(), view.isMaxOpen());
        if(isValidWith(newLimits))
            heatmapSystem.setCurrentModeLimits(newLimits, view.getColorRange());
        // Runs whether or not the limits were accepted, so the view always ends up showing the
        // model's actual state.
        updateViewFromModel();
    }

    /**
     * Rejects equal min and max, and more than 200 steps between them. For example, -90 to -30
     * with spacing 0.25 gives 240 steps and is rejected, while spacing 1 gives 60 and is accepted.
     * A spacing of zero with min below max divides to infinity, so it is rejected too.
     */
    private boolean isValidWith(ConstantSpacingLimits newLimits) {
        boolean equalMinAndMax = newLimits.getLowLimit() == newLimits.getUpLimit();
        double minMaxDifference = newLimits.getUpLimit() - newLimits.getLowLimit();
        // more than 200 levels is rejected
        boolean invalidSpacing = (minMaxDifference / newLimits.getSpacing()) > 200.0;
        return !equalMinAndMax && !invalidSpacing;
    }
}
