/*
 * Shows a SpectrumView in a dialog and refreshes its datasets from a SpectrumInspector. The
 * constructor builds the dialog and wires the view's band and data-type selections to updateData.
 * start() hooks the inspector: activation shows the dialog and refreshes it, and any inspector
 * update refreshes it again. updateData pulls the average, maximum and duty-cycle measurements and
 * pushes each one only when it qualifies.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.ui.inspection.SpectrumInspector;
import com.sellenia.sitesurvey.ui.spectrum.SpectrumDataType;
import com.sellenia.sitesurvey.ui.spectrum.SpectrumView;
import com.sellenia.survey.physics.Power;
import com.sellenia.ui.util.WindowUtilities;
import com.sellenia.wifi.WlanBand;

import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Presenter for {@link SpectrumInspector}
 *
 */
public class SpectrumInspectorPresenter {

    private final SpectrumInspector spectrumInspector;
    private SpectrumView view;
    private JDialog dialog;

    /**
     * Builds and starts in one step; the returned presenter is not kept, and it stays alive only
     * through the listeners it registers.
     */
    public static void start(JFrame frame, SpectrumInspector spectrumInspector) {
        SpectrumInspectorPresenter presenter = new SpectrumInspectorPresenter(frame, spectrumInspector);
        presenter.start();
    }

    /**
     * The dialog is packed and positioned once here but stays hidden until the inspector signals
     * activation.
     */
    public SpectrumInspectorPresenter(JFrame frame, SpectrumInspector spectrumInspector) {
        this.spectrumInspector = spectrumInspector;
        view = new SpectrumView();
        dialog = new JDialog(frame, Messages.getString("SpectrumInspectorPresenter.DialogTitle"));
        dialog.add(view.getComponent());
        dialog.pack();
        WindowUtilities.positionWindow(dialog);

        view.addBandSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateData();
            }
        });
        view.addDataTypeSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateData();
            }
        });
    }

    /**
     * Listeners are added and never removed, so calling start twice makes every event refresh
     * twice.
     */
    public void start() {
        spectrumInspector.addActivationListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // The dialog is shown first so the refresh lands in a visible view.
                showDialog();
                updateData();
            }
        });

        spectrumInspector.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateData();
            }
        });
    }

    /**
     * The three datasets are handled independently. A dataset whose measurement is missing,
     * outside the selected band or not selected keeps its previous contents; it is not cleared.
     */
    protected void updateData() {
        Set<SpectrumDataType> selectedDataTypes = view.getSelectedDataTypes();
        ValueByFrequencyMeasurement<Power> average = spectrumInspector.getSelectedAverageSignalStrength();
        if (shouldUpdate(average, view) && selectedDataTypes.contains(SpectrumDataType.AVGPOWER)) {
            view.updateAvgDataset(average);
        }
        ValueByFrequencyMeasurement<Power> max = spectrumInspector.getSelectedMaximumSignalStrength();
        if (shouldUpdate(max, view) && selectedDataTypes.contains(SpectrumDataType.MAXPOWER)) {
            view.updateMaxDataset(max);
        }
        ValueByFrequencyMeasurement<Double> duty = spectrumInspector.getSelectedDutyCycle();
        if (shouldUpdate(duty, view) && selectedDataTypes.contains(SpectrumDataType.DUTY)) {
            view.updateDutyCycleDataset(duty);
        }
    }

    /**
     * Used for all three measurement kinds despite the parameter name. A null measurement never
     * updates; otherwise the result depends on whether the selected band includes the
     * measurement's frequency interval.
     */
    private static <T> boolean shouldUpdate(ValueByFrequencyMeasurement<T> average,
                                            SpectrumView view) {
        if (average == null) {
            return false;
        }
        WlanBand selectedBand = view.getSelectedBand();
        return selectedBand.includes(average.getValueByFrequency().getFrequencyInterval());
    }

    private void showDialog() {
        dialog.setVisible(true);
    }
}
