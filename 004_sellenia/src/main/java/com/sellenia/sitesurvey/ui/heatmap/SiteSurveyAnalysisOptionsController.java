/*
 * Adds the site survey analysis mode's controls to the shared analysis-options controller. start
 * connects the speed-versus-accuracy slider to the granularity policy, and links the four
 * prediction buttons to the signal prediction mode selection in both directions. It also hands the
 * option widgets the models supplied by the heatmap system's visualization options. A listener on
 * the extrapolation model selection switches the prediction mode to one with a matching
 * extrapolation mode, but only while site survey is the active analysis mode. updateComponents
 * overrides the base version to show the optional widget groups that fit the selected heatmap
 * type.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.SignalPredictionModeSelection;
import com.sellenia.sitesurvey.heatmap.mode.SignalPredictionMode;
import com.sellenia.sitesurvey.heatmap.options.MinimumDataRateModel;
import com.sellenia.sitesurvey.heatmap.options.NetworkLoadModel;
import com.sellenia.sitesurvey.heatmap.options.NthStrongestSignalStrengthModel;
import com.sellenia.sitesurvey.heatmap.options.SignalStrengthLimitModel;
import com.sellenia.sitesurvey.heatmap.options.SignalsAtChannelModel;
import com.sellenia.sitesurvey.heatmap.type.DataRateHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.InterferenceHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NumberOfAccessPointsHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SignalStrengthHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SignalToNoiseHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.StrongestAccessPointHeatmapType;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.analysis.SiteSurveyAnalysisMode;
import com.sellenia.survey.application.ui.analysis.SiteSurveyAnalysisOptionsView;
import com.sellenia.survey.application.ui.analysis.SiteSurveyAnalysisOptionsView.SpeedVsAccuracy;
import com.sellenia.visualization.VisualizationVariables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SiteSurveyAnalysisOptionsController extends AnalysisOptionsController {

    private final SiteSurveyAnalysisOptionsView view;
    /**
     * Receives the granularity factor of the SpeedVsAccuracy constant chosen on the slider.
     */
    private final AdjustableGranularityPolicy granularityPolicy;

    public SiteSurveyAnalysisOptionsController(HeatmapSystem heatmapSystem, SiteSurveyAnalysisOptionsView analysisOptionsView, LengthUnitSelection lengthUnitSelection, AdjustableGranularityPolicy granularityPolicy) {
        super(heatmapSystem, analysisOptionsView, lengthUnitSelection);
        this.view = analysisOptionsView;
        this.granularityPolicy = granularityPolicy;
    }

    @Override
    public void start() {
        super.start();

        final JSlider speedVsAccuracySlider = view.getSpeedVsAccuracySlider();
        // The slider value is a SpeedVsAccuracy ordinal, so the enum order must match the slider
        // positions. The policy is updated directly here because the change listener is not
        // attached yet when setValue runs.
        int initialSelection = SpeedVsAccuracy.ACCURATE.ordinal();
        speedVsAccuracySlider.setValue(initialSelection);
        updateGranularityPolicy(initialSelection);
        speedVsAccuracySlider.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Values during a drag are skipped; only the released value reaches the policy.
                if (speedVsAccuracySlider.getModel().getValueIsAdjusting()) return;
                updateGranularityPolicy(speedVsAccuracySlider.getValue());
            }
        });

        final SignalPredictionModeSelection signalPredictionModeSelection = heatmapSystem.getAnalysisModeSelection().getSiteSurveyAnalysisMode().getSignalPredictionModeSelection();
        SignalPredictionMode initialMode = signalPredictionModeSelection.getSelectedObject();
        // Marks the button for the current mode once, then the listener keeps the buttons in step
        // with later selections.
        updateSignalPredictionViewFrom(initialMode);
        signalPredictionModeSelection.addSelectionUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateSignalPredictionViewFrom(signalPredictionModeSelection.getSelectedObject());
            }
        });
        // Each button only writes its mode into the selection; the selection listener then marks
        // the matching button.
        view.getOff().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                select(SignalPredictionMode.OFF);
            }
        });
        view.getCurrentMap().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                select(SignalPredictionMode.CURRENT_FLOOR);
            }
        });
        view.getOneFloor().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                select(SignalPredictionMode.ONE_FLOOR);
            }
        });
        view.getTwoFloors().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                select(SignalPredictionMode.TWO_FLOORS);
            }
        });

        // These widgets share their models with the visualization options, so user changes reach
        // those models without any listener here.
        view.getAdapterComboBox().setModel(heatmapSystem.getVisualizationOptionsModel().createAdapterSelectionComboBoxModel());


        NthStrongestSignalStrengthModel nthStrongestSignalStrengthModel = heatmapSystem.getVisualizationOptionsModel().getNthStrongestSignalStrengthModel();
        view.getNthStrongestComboBox().setModel(nthStrongestSignalStrengthModel.getComboBoxModel());

        SignalsAtChannelModel signalsAtChannelModel = heatmapSystem.getVisualizationOptionsModel().getSignalsAtChannelModel();
        view.getSignalAtChannelComboBox().setModel(signalsAtChannelModel.getComboBoxModel());

        NetworkLoadModel networkLoadModel = heatmapSystem.getVisualizationOptionsModel().getNetworkLoadModel();
        view.getNetworkLoadSlider().setModel(networkLoadModel.getBoundedRangeModel());

        SignalStrengthLimitModel signalStrengthLimitModel = heatmapSystem.getVisualizationOptionsModel().getSignalStrengthLimitModel();
        view.getMinimumSignalStrengthSlider().setModel(signalStrengthLimitModel.getBoundedRangeModel());
        // Puts a label every 20 units; this is done after setting the model, so the labels follow
        // that model's minimum and maximum.
        view.getMinimumSignalStrengthSlider().setLabelTable(view.getMinimumSignalStrengthSlider().createStandardLabels(20));

        MinimumDataRateModel minimumDataRateModel = heatmapSystem.getVisualizationOptionsModel().getMinimumDataRateModel();
        view.getMinimumDataRateComboBox().setModel(minimumDataRateModel.getComboBoxModel());

        final ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModelSelection = heatmapSystem.getAnalysisModeSelection().getSiteSurveyAnalysisMode()
                .getExtrapolationModelSelection();

        // This is added after all widgets are wired, so it only reacts to later extrapolation
        // changes.
        extrapolationModelSelection.addSelectionUpdateListener(
                createExtrapolationModeSelectionListener(signalPredictionModeSelection, extrapolationModelSelection));

    }

    private UpdateListener createExtrapolationModeSelectionListener(final SignalPredictionModeSelection signalPredictionModeSelection, final ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModelSelection) {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                // Extrapolation changes made while another analysis mode is active do not touch
                // the site survey prediction mode.
                if (!(heatmapSystem.getAnalysisModeSelection().getSelectedObject() instanceof SiteSurveyAnalysisMode))
                    return;
                changeSignalPredictionModeBasedOnExtrapolationMode(signalPredictionModeSelection, extrapolationModelSelection.getSelectedObject());
            }
        };
    }

    private void changeSignalPredictionModeBasedOnExtrapolationMode(SignalPredictionModeSelection signalPredictionModeSelection, VisualizationVariables.ExtrapolationMode extrapolationMode) {
        SignalPredictionMode selectedObject = signalPredictionModeSelection.getSelectedObject();
        // Nothing changes if the current mode already uses this extrapolation mode. Otherwise the
        // first SignalPredictionMode constant, in declaration order, whose extrapolation mode
        // matches is selected; if none matches, the selection stays as it was. Selecting fires the
        // selection listener, which updates the buttons.
        if (!selectedObject.getExtrapolationMode().equals(extrapolationMode)) {
            for (SignalPredictionMode each : SignalPredictionMode.values()) {
                if (each.getExtrapolationMode().equals(extrapolationMode)) {
                    signalPredictionModeSelection.select(each);
                    return;
                }
            }
        }
    }

    private void updateSignalPredictionViewFrom(SignalPredictionMode initialMode) {
        // Only the button for the given mode is set, and any mode outside these four cases changes
        // no button. A null mode throws, as switching on a null enum does.
        switch (initialMode) {
            case OFF:
                view.getOff().setSelected(true);
                break;
            case CURRENT_FLOOR:
                view.getCurrentMap().setSelected(true);
                break;
            case ONE_FLOOR:
                view.getOneFloor().setSelected(true);
                break;
            case TWO_FLOORS:
                view.getTwoFloors().setSelected(true);
                break;
        }
    }

    protected void select(final SignalPredictionMode mode) {
        // Goes through the selection so its listeners run, including the one that marks the
        // button.
        heatmapSystem.getAnalysisModeSelection().getSiteSurveyAnalysisMode().getSignalPredictionModeSelection().select(mode);
    }

    @Override
    protected void updateComponents() {
        // The base update runs first. Then all optional groups are hidden and only those matching
        // the type are shown. StrongestAccessPoint shows just adapter selection, and any other
        // type shows none of the optional groups.
        super.updateComponents();
        HeatmapType heatmapType = heatmapSystem.getTypeSelection().getSelectedObject().getType();
        view.hideOptionalComponents();
        if ( heatmapType instanceof SignalStrengthHeatmapType) {
            view.showAdapterSelectionComponent();
            view.showSignalsAtChannelComponents();
        }
        else if (heatmapType instanceof DataRateHeatmapType || heatmapType instanceof InterferenceHeatmapType) {
            view.showAdapterSelectionComponent();
            view.showNetworkLoadComponents();
        }
        else if (heatmapType instanceof NumberOfAccessPointsHeatmapType) {
            view.showAdapterSelectionComponent();
            view.showMinimumSignalStrengthComponents();
        }
        else if (heatmapType instanceof SignalToNoiseHeatmapType) {
            view.showAdapterSelectionComponent();
            view.showSignalToNoiseRatioComponents();
        }
        else if ( heatmapType instanceof StrongestAccessPointHeatmapType) {
            view.showAdapterSelectionComponent();
        }
    }

    private void updateGranularityPolicy(int value) {
        SpeedVsAccuracy[] values = SpeedVsAccuracy.values();
        // value is a slider position taken as an ordinal; values outside the enum leave the policy
        // unchanged. For example, 0 applies the first constant's factor.
        if (value < 0 || values.length <= value)
            return;
        SpeedVsAccuracy selection = values[value];
        granularityPolicy.setGranularityFactor(selection.getGranularityFactor());
    }
}
