/*
 * Wires the analysis options view to the heatmap system. Three buttons select the smooth, detailed
 * or zone visualization mode, and one edge size model links the smooth-edge slider and text field
 * to the smooth mode's edge. Listeners on the type selection, the edge value and the length unit
 * keep the buttons, the label and the model in step. Each path ends in updateComponents, which
 * enables the edge controls only while the smooth mode is active. Nothing is wired until start is
 * called, and each call to start adds another full set of listeners.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationModes;
import com.sellenia.sitesurvey.heatmap.typeselection.HeatmapTypeSelection;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.ui.analysis.AnalysisOptionsView;
import com.sellenia.survey.physics.Length;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The class to control AnalysisOptionsView
 */
public class AnalysisOptionsController {

    private final AnalysisOptionsView analysisOptionsView;
    protected final HeatmapSystem heatmapSystem;
    /**
     * The single edge-length model shared by the slider controller, the text controller and the
     * listeners in start; it is built around the smooth mode and the given unit selection.
     */
    private final EdgeSizeModel edgeSizeModel;

    /**
     * The constructor for AnalysisOptionsController
     *
     * @param heatmapSystem
     *            Heatmap system
     * @param analysisOptionsView
     *            Analysis options view
     * @param lengthUnitSelection
     *            The initial selected length unit
     */
    public AnalysisOptionsController(HeatmapSystem heatmapSystem,
            AnalysisOptionsView analysisOptionsView,
            LengthUnitSelection lengthUnitSelection) {
        this.heatmapSystem = heatmapSystem;
        this.analysisOptionsView = analysisOptionsView;
        edgeSizeModel = new EdgeSizeModel(
                heatmapSystem.getVisualizationModes()
                        .getSmoothVisualizationMode(),
                lengthUnitSelection, Length.metres(1.0), Length.metres(10.0),
                Length.metres(100.0));
    }

    /**
     * Start the controller
     */
    public void start() {
        // The modes object is fetched once and captured by the button listeners below, so each
        // button maps to the mode instance returned here.
        VisualizationModes modes = this.heatmapSystem.getVisualizationModes();
        this.analysisOptionsView.getSmoothButton()
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selectVisualizationMode(
                                modes.getSmoothVisualizationMode());
                    }
                });
        this.analysisOptionsView.getDetailedButton()
                .addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selectVisualizationMode(
                                modes.getDetailedVisualizationMode());
                    }
                });
        this.analysisOptionsView.getZoneButton()
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selectVisualizationMode(
                                modes.getZoneVisualizationMode());
                    }
                });

        // Keeps the toggle buttons following the active mode when the selection changes. A mode
        // that matches none of the three leaves the buttons as they are but still refreshes
        // enablement.
        this.heatmapSystem.getTypeSelection()
                .addSelectionUpdateListener(new UpdateListener() {
                    @Override
                    public void stateUpdated() {
                        VisualizationMode mode = heatmapSystem.getTypeSelection()
                                .getSelectedObject().getActiveMode();
                        if (mode.equals(
                                modes.getSmoothVisualizationMode())) {
                            analysisOptionsView.getSmoothButton()
                                    .setSelected(true);
                        } else if (mode.equals(
                                modes.getDetailedVisualizationMode())) {
                            analysisOptionsView.getDetailedButton()
                                    .setSelected(true);
                        } else if (mode
                                .equals(modes.getZoneVisualizationMode())) {
                            analysisOptionsView.getZoneButton()
                                    .setSelected(true);
                        }
                        updateComponents();
                    }
                });

        // Pushes slider or text edits into the smooth mode, converted to metres, and notifies the
        // visualization state. Edits made while a non-smooth mode is active stay in the model
        // only.
        this.edgeSizeModel.addValueUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                HeatmapTypeSelection selection = heatmapSystem
                        .getTypeSelection();
                VisualizationMode mode = selection.getSelectedObject()
                        .getActiveMode();
                if (mode.isSmooth()) {
                    heatmapSystem.getVisualizationModes()
                            .getSmoothVisualizationMode()
                            .setEdge(edgeSizeModel.getValue().toMetres());
                    heatmapSystem.getVisualizationState()
                            .smoothVisualizationModeEdgeUpdated();
                }
                updateComponents();
            }
        });

        // The controllers are started after the edge listener is registered, so any value they
        // write to the model while starting already reaches that listener.
        SmoothEdgeController sliderController = new SmoothEdgeController(
                analysisOptionsView.getSmoothEdgeSliderView(),
                this.edgeSizeModel);
        sliderController.start();

        SmoothEdgeTextController textController = new SmoothEdgeTextController(
                analysisOptionsView.getSmoothEdgeTextView(),
                this.edgeSizeModel);
        textController.start();

        // On a unit change the edge is read first. The label, slider range and text format are
        // then rebuilt for the new unit, and the same length is written back, so the model ends on
        // the length it held before whatever those rebuilds did to it.
        this.edgeSizeModel.addLengthUnitUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                Length edge = edgeSizeModel.getValue();
                updateLengthUnitLabel();
                sliderController.updateRange();
                textController.updateTextFieldFormat();
                edgeSizeModel.setValue(edge);
                updateComponents();
            }
        });
        // Initial sync of the unit label and control enablement, since no listener has fired yet.
        updateLengthUnitLabel();
        updateComponents();
    }

    /**
     * Order matters here: select the mode, then notify the visualization state that the options
     * changed, then refresh enablement.
     */
    private void selectVisualizationMode(VisualizationMode mode) {
        this.heatmapSystem.getTypeSelection().selectVisualizationMode(mode);
        this.heatmapSystem.getVisualizationState()
                .visualizationOptionsHaveChanged();
        updateComponents();

    }

    private void updateLengthUnitLabel() {
        this.analysisOptionsView.getLengthUnitLabel()
                .setText(edgeSizeModel.getLenthUnitAbbrev());
    }

    /**
     * Update analysis options view
     */
    protected void updateComponents() {
        boolean enable = this.heatmapSystem.getTypeSelection()
                .getSelectedObject().getActiveMode()
                .equals(this.heatmapSystem.getVisualizationModes()
                        .getSmoothVisualizationMode());
        this.analysisOptionsView.getSmoothEdgeSliderView().setEnabled(enable);
        this.analysisOptionsView.getSmoothEdgeTextView().setEnabled(enable);
    }
}
