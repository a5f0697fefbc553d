/*
 * Holds the visualization settings a user can change for the heatmap (network load, signal
 * strength limit, minimum data rate, nth strongest signal strength, signals at channel,
 * extrapolation mode and the adapter selection) and turns their changes into two listener
 * channels. Changes to the five numeric sub-models and to the extrapolation mode reach listeners
 * added with addUpdateListener. Changes to the adapter selection reach only listeners added with
 * addPosSysInvalidationListener. Heatmap types read the current values through the getters when
 * they fill their options.
 */
package com.sellenia.sitesurvey.heatmap.options;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationOptions;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.wifi.DataRate;

import javax.swing.ComboBoxModel;

public class VisualizationOptionsModel {

    /**
     * Starting values handed to the sub-models built in the constructor; they take effect before
     * any user change.
     */
    private static final int DEFAULT_SIGNALS_AT_CHANNEL = -1;
    private static final int DEFAULT_NTH_STRONGEST_AP = 0;
    private static final DataRate DEFAULT_MINIMUM_DATA_RATE = DataRate.megaBitsPerSecond( 1 );
    private static final int DEFAULT_SIGNAL_STRENGTH_LIMIT = -80;
    /**
     * Public, unlike the other defaults, so code outside this class can refer to the starting
     * network load.
     */
    public static final Percentage DEFAULT_NETWORK_LOAD = Percentage.fromPercents( 10 );

    private final NetworkLoadModel networkLoadModel;
    private final SignalStrengthLimitModel signalStrengthLimitModel;
    private final MinimumDataRateModel minimumDataRateModel;
    private final NthStrongestSignalStrengthModel nthStrongestSignalStrengthModel;
    private final SignalsAtChannelModel signalsAtChannelModel;
    private final ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModeSelection;
    /**
     * Fired whenever one of the five sub-models or the extrapolation mode selection changes.
     */
    private final UpdateSupport visualizationUpdateSupport = new UpdateSupport();
    /**
     * Fired only when the adapter selection changes, and kept apart from
     * visualizationUpdateSupport so an adapter change does not also raise a plain visualization
     * update.
     */
    private final UpdateSupport posSysInvalidationUpdateSupport = new UpdateSupport();
    /**
     * Taken from the adapter service rather than created here, so the selection is the one the
     * service holds.
     */
    private final WlanAdapterSelection visualizationAdapterSelection;

    public VisualizationOptionsModel(VisualizationOptions visualizationOptions, ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModelSelection, WlanAdapterService wlanAdapterService) {
        this.extrapolationModeSelection = extrapolationModelSelection;
        this.visualizationAdapterSelection = wlanAdapterService.getWlanAdapterSelection();
        this.networkLoadModel = new NetworkLoadModel( DEFAULT_NETWORK_LOAD );
        this.signalStrengthLimitModel = new SignalStrengthLimitModel( DEFAULT_SIGNAL_STRENGTH_LIMIT );
        this.minimumDataRateModel = new MinimumDataRateModel( DEFAULT_MINIMUM_DATA_RATE );
        this.nthStrongestSignalStrengthModel = new NthStrongestSignalStrengthModel( DEFAULT_NTH_STRONGEST_AP );
        this.signalsAtChannelModel = new SignalsAtChannelModel( DEFAULT_SIGNALS_AT_CHANNEL );
        // Must stay after every field assignment above, because it registers listeners on those
        // fields and would fail on a null field if called earlier.
        informListenersOnAnyChangeInOptions();
    }

    public NetworkLoadModel getNetworkLoadModel() {
        return networkLoadModel;
    }

    public MinimumDataRateModel getMinimumDataRateModel() {
        return minimumDataRateModel;
    }

    public SignalStrengthLimitModel getSignalStrengthLimitModel() {
        return signalStrengthLimitModel;
    }

    public NthStrongestSignalStrengthModel getNthStrongestSignalStrengthModel() {
        return nthStrongestSignalStrengthModel;
    }

    public SignalsAtChannelModel getSignalsAtChannelModel() {
        return signalsAtChannelModel;
    }

    public ObjectSelection<VisualizationVariables.ExtrapolationMode> getExtrapolationModeSelection() {
        return extrapolationModeSelection;
    }

    public void addPosSysInvalidationListener(UpdateListener listener) {
        posSysInvalidationUpdateSupport.addUpdateListener( listener );
    }

    public void addUpdateListener(UpdateListener listener) {
        visualizationUpdateSupport.addUpdateListener( listener );
    }

    /**
     * Wires each source model to one of two forwarding listeners, so outside listeners register
     * once here instead of on every sub-model.
     */
    private void informListenersOnAnyChangeInOptions() {
        // Relays a change from any option model to every listener added with addUpdateListener.
        UpdateListener visualizationListener = new UpdateListener() {
            @Override
            public void stateUpdated() {
                visualizationUpdateSupport.stateUpdated();
            }
        };
        // Relays an adapter selection change to every listener added with
        // addPosSysInvalidationListener.
        UpdateListener posSysInvalidationListener = new UpdateListener() {
            @Override
            public void stateUpdated() {
                posSysInvalidationUpdateSupport.stateUpdated();
            }
        };
        networkLoadModel.addUpdateListener( visualizationListener );
        signalStrengthLimitModel.addUpdateListener( visualizationListener );
        minimumDataRateModel.addUpdateListener( visualizationListener );
        nthStrongestSignalStrengthModel.addUpdateListener( visualizationListener );
        signalsAtChannelModel.addUpdateListener( visualizationListener );
        extrapolationModeSelection.addSelectionUpdateListener( visualizationListener );
        // Only the adapter selection feeds the invalidation channel; all other sources above feed
        // the visualization channel.
        visualizationAdapterSelection.addSelectionUpdateListener( posSysInvalidationListener );
    }

    public WlanAdapterSelection getVisualizationAdapterSelection() {
        return visualizationAdapterSelection;
    }

    /**
     * Each call builds a new combo box model, but every one of them is backed by the same adapter
     * selection.
     */
    public ComboBoxModel createAdapterSelectionComboBoxModel() {
        return new SelectionComboBoxModel<WlanAdapter>( visualizationAdapterSelection );
    }

    /**
     * Expects an adapter to be selected, because the selected object is dereferenced without a
     * check.
     */
    public DataRateSettings getCurrentDataRateSettings() {
        WlanAdapter visualizationAdapter = visualizationAdapterSelection.getSelectedObject();
        return visualizationAdapter.getDataRateSettings();
    }

}
