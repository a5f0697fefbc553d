/*
 * Positioning analysis mode, in which a yes/no propagation choice drives the shared 3D
 * propagation, the extrapolation mode and the WLAN adapter. The choice starts from the current
 * extrapolation mode, with HYBRID meaning yes, and a listener reapplies the settings whenever the
 * choice updates; performConfiguration applies them when the mode becomes active. Yes means full
 * propagation with HYBRID extrapolation, and no means no propagation with RAW; in both cases the
 * generic adapter is selected. Model services come from the factory, built from this choice and
 * the maps picked for reporting.
 */
package com.sellenia.survey.application.analysis;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.sitesurvey.heatmap.AnalysisModelServiceFactory;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode.Propagation;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.visualization.VisualizationVariables.ExtrapolationMode;

import java.util.Arrays;

public class PositioningAnalysisMode extends AnalysisMode {

    private final ObjectSelection<Boolean> propagationEnabledSelection;

    private final ThreeDeeMode threeDeeMode;

    private final ObjectSelection<ExtrapolationMode> extrapolationModelSelection;

    private final AnalysisModelServiceFactory factory;

    private final WlanAdapterSelection wlanAdapterSelection;

    public PositioningAnalysisMode(ObjectSelection<HeatmapType> positioningHeatmapTypeSelection,
            AnalysisModelServiceFactory factory, ThreeDeeMode threeDeeMode,
            ObjectSelection<ExtrapolationMode> extrapolationModelSelection,
            WlanAdapterSelection wlanAdapterSelection) {
        super(Messages.getString("PositioningAnalysisMode.name"),
                positioningHeatmapTypeSelection);
        this.factory = factory;
        this.threeDeeMode = threeDeeMode;
        this.extrapolationModelSelection = extrapolationModelSelection;
        this.wlanAdapterSelection = wlanAdapterSelection;
        // The options are exactly TRUE and FALSE; the initial value is read from the extrapolation
        // selection, so that field must be assigned before this line.
        this.propagationEnabledSelection = new BaseObjectSelection<Boolean>(
                Arrays.asList(Boolean.TRUE, Boolean.FALSE), getPropagrationSelection());
        // The listener is added after the initial value is set, so constructing the mode changes
        // no other selection.
        propagationEnabledSelection
                .addSelectionUpdateListener(createSelectionUpdateListener());
    }

    private UpdateListener createSelectionUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                configureExtrapolationAndThreeDee();
            }
        };
    }

    private boolean getPropagrationSelection() {
        // Any mode other than HYBRID, e.g. RAW, gives false.
        if (extrapolationModelSelection.getSelectedObject().equals(ExtrapolationMode.HYBRID)) {
            return true;
        }
        return false;
    }

    public ObjectSelection<ExtrapolationMode> getExtrapolationModelSelection() {
        return extrapolationModelSelection;
    }

    public ObjectSelection<Boolean> getPropagationEnabledSelection() {
        return propagationEnabledSelection;
    }

    @Override
    public ModelService createModelService() {
        boolean propagationEnabled = propagationEnabledSelection.getSelectedObject();
        return factory.createPositioningModelService(propagationEnabled, selectedMapsForReporting, getReportingActiveMapSelection());
    }

    @Override
    public void saveConfiguration() {
        // nothing to do here but allow other modes to keep track of last state.
    }

    @Override
    public void performConfiguration() {
        configureExtrapolationAndThreeDee();
    }

    private void configureExtrapolationAndThreeDee() {
        boolean selected = propagationEnabledSelection.getSelectedObject();
        if (selected) {
            threeDeeMode.setPropagation(Propagation.FULL);
            extrapolationModelSelection.select(ExtrapolationMode.HYBRID);
        } else {
            threeDeeMode.setPropagation(Propagation.NONE);
            extrapolationModelSelection.select(ExtrapolationMode.RAW);
        }

        // Runs on both branches, so entering this mode always replaces the adapter that the site
        // survey mode may have chosen; that mode saves its choice before the switch.
        wlanAdapterSelection.select(WlanAdapter.GENERIC_ADAPTER);
    }

    /**
     * Brings the propagation choice back in line with an extrapolation mode changed elsewhere;
     * when the selection reports an update, the listener reapplies the settings.
     */
    public void updatePropagationSelection() {
        propagationEnabledSelection.select(getPropagrationSelection());
    }
}
