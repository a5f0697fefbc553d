/*
 * Site survey analysis mode, in which the chosen signal prediction mode sets the shared 3D
 * propagation and extrapolation mode, and the WLAN adapter choice is remembered across mode
 * switches. A listener on the prediction selection reapplies propagation and extrapolation on each
 * update. saveConfiguration records the adapter when the mode is left, and performConfiguration
 * reapplies those settings and restores that adapter, or the raw adapter the first time. Model
 * services come from the factory, built from the prediction mode, whether 3D is available and the
 * maps picked for reporting.
 */
package com.sellenia.survey.application.analysis;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.sitesurvey.heatmap.AnalysisModelServiceFactory;
import com.sellenia.sitesurvey.heatmap.SignalPredictionModeSelection;
import com.sellenia.sitesurvey.heatmap.mode.SignalPredictionMode;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.visualization.VisualizationVariables.ExtrapolationMode;

public class SiteSurveyAnalysisMode extends AnalysisMode {

    private final SignalPredictionModeSelection signalPredictionModeSelection;

    private final ThreeDeeMode threeDeeMode;

    private final ObjectSelection<ExtrapolationMode> extrapolationModelSelection;

    private final AnalysisModelServiceFactory factory;

    private final WlanAdapterSelection wlanAdapterSelection;

    /**
     * Null until the first saveConfiguration; after that, it holds the adapter in use when this
     * mode was last left.
     */
    private WlanAdapter selectedAdapter;

    public SiteSurveyAnalysisMode(ObjectSelection<HeatmapType> typeSelection,
            AnalysisModelServiceFactory factory,
            SignalPredictionModeSelection signalPredictionModeSelection,
            ThreeDeeMode threeDeeMode,
            ObjectSelection<ExtrapolationMode> extrapolationModelSelection,
            WlanAdapterSelection wlanAdapterSelection) {
        super(Messages.getString("SiteSurveyAnalysisMode.name"), typeSelection);
        this.factory = factory;
        this.signalPredictionModeSelection = signalPredictionModeSelection;
        this.threeDeeMode = threeDeeMode;
        this.extrapolationModelSelection = extrapolationModelSelection;
        this.wlanAdapterSelection = wlanAdapterSelection;
        this.selectedAdapter = null;
        // Registered once in the constructor, so a change of prediction mode reapplies settings
        // even while this mode is not the selected one.
        this.signalPredictionModeSelection.addSelectionUpdateListener(createUpdateListener());
    }

    private UpdateListener createUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                configureExtrapolationAndThreeDee();
            }
        };
    }

    public SignalPredictionModeSelection getSignalPredictionModeSelection() {
        return signalPredictionModeSelection;
    }

    public ObjectSelection<ExtrapolationMode> getExtrapolationModelSelection() {
        return extrapolationModelSelection;
    }

    @Override
    public ModelService createModelService() {
        SignalPredictionMode mode = signalPredictionModeSelection.getSelectedObject();
        boolean threeDeeAvailable = threeDeeMode.isThreeDeeAvailable();
        return factory.createSiteSurveyModelService(mode, threeDeeAvailable, selectedMapsForReporting, getReportingActiveMapSelection());
    }

    @Override
    public void performConfiguration() {
        configureExtrapolationAndThreeDee();
        // The first activation has no saved adapter, so the raw adapter is used; later activations
        // restore the saved one, undoing the generic adapter that the positioning mode selects.
        if (selectedAdapter == null) {
            wlanAdapterSelection.select(WlanAdapter.RAW_ADAPTER);
        } else if (selectedAdapter != null) {
            wlanAdapterSelection.select(selectedAdapter);
        }
    }

    private void configureExtrapolationAndThreeDee() {
        SignalPredictionMode mode = signalPredictionModeSelection.getSelectedObject();
        // Both values come from the prediction mode itself, so this mode has no propagation switch
        // of its own.
        threeDeeMode.setPropagation(mode.getPropagation());
        extrapolationModelSelection.select(mode.getExtrapolationMode());
    }

    @Override
    public void saveConfiguration() {
        selectedAdapter = wlanAdapterSelection.getSelectedObject();
    }
}
