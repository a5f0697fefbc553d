/*
 * Adds the positioning analysis mode's controls to the shared analysis-options controller. The
 * signal prediction check box mirrors the mode's propagation-enabled selection in both directions.
 * The signal history check box writes INCLUDE or EXCLUDE into the heatmap system's signal history
 * selection. A change of the mode's extrapolation model asks the mode to update its propagation
 * selection, but only while positioning is the active analysis mode. All wiring happens in start,
 * after the base class's start has run.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.mode.SignalHistory;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.analysis.PositioningAnalysisMode;
import com.sellenia.survey.application.ui.analysis.PositioningAnalysisOptionsView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PositioningAnalysisOptionsController extends AnalysisOptionsController {

    private final PositioningAnalysisOptionsView positioningAnalysisOptionsView;

    public PositioningAnalysisOptionsController(HeatmapSystem heatmapSystem, PositioningAnalysisOptionsView analysisOptionsView, LengthUnitSelection lengthUnitSelection) {
        super(heatmapSystem, analysisOptionsView, lengthUnitSelection);
        positioningAnalysisOptionsView = analysisOptionsView;
    }

    @Override
    public void start() {
        super.start();

        // Fetched once and captured by the check-box listeners; the extrapolation listener below
        // looks the mode up again each time it runs.
        final PositioningAnalysisMode positioningAnalysisMode = heatmapSystem.getAnalysisModeSelection().getPositioningAnalysisMode();

        final JCheckBox signalPredictionCheckBox = positioningAnalysisOptionsView.getSignalPredictionComboBox();
        // The box writes the user's choice to the model, and the model listener below sets the box
        // again. setSelected fires no action event, so this does not loop.
        signalPredictionCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selected = signalPredictionCheckBox.isSelected();
                positioningAnalysisMode.getPropagationEnabledSelection().select(selected);
            }
        });

        final ObjectSelection<Boolean> propagationEnabledSelection = positioningAnalysisMode.getPropagationEnabledSelection();
        // Copies the initial state before listening; the selection must hold a non-null Boolean,
        // because unboxing null throws.
        signalPredictionCheckBox.setSelected(propagationEnabledSelection.getSelectedObject());
        propagationEnabledSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                signalPredictionCheckBox.setSelected(propagationEnabledSelection.getSelectedObject());
            }
        });
        heatmapSystem.getAnalysisModeSelection().getPositioningAnalysisMode().getExtrapolationModelSelection()
                .addSelectionUpdateListener(new UpdateListener() {

                    @Override
                    public void stateUpdated() {
                        // Extrapolation changes can arrive while another analysis mode is active;
                        // they are ignored then.
                        if (!(heatmapSystem.getAnalysisModeSelection().getSelectedObject() instanceof PositioningAnalysisMode))
                            return;
                        heatmapSystem.getAnalysisModeSelection().getPositioningAnalysisMode().updatePropagationSelection();
                    }
                });

        final JCheckBox signalHistoryComboBox = positioningAnalysisOptionsView.getSignalHistoryComboBox();
        // The box starts checked only for INCLUDE. After this it only writes to the selection and
        // is not refreshed from it.
        signalHistoryComboBox.setSelected(heatmapSystem.getSignalHistorySelection().getSelection().equals(SignalHistory.INCLUDE));
        signalHistoryComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (signalHistoryComboBox.isSelected()) {
                    heatmapSystem.getSignalHistorySelection().select(SignalHistory.INCLUDE);
                } else {
                    heatmapSystem.getSignalHistorySelection().select(SignalHistory.EXCLUDE);
                }
            }
        });
    }

}
