/*
 * Builds and drives a non-modal dialog that shows live scanning results in tabs. The tabs are
 * signal measurements with a reset button, live requirement results, and an 802.11n details tab
 * when that feature is enabled. show starts the measurement display and opens the dialog. hide
 * stops the display again, and it runs from the close button and from the window's close box.
 * Requirement updates refresh the requirements view only while the dialog is visible, and the
 * first such refresh repacks the dialog once. The access point identification choice made in the
 * view is forwarded to the LiveRequirementsController.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.domainlanguage.time.Duration;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.measurement.ScanningDisplayModel;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.prototypes.n.NRadioScanningDisplay;
import com.sellenia.sitesurvey.survey.requirement.LiveRequirementsController;
import com.sellenia.sitesurvey.survey.requirement.MyAccessPointIdentificationMode;
import com.sellenia.sitesurvey.ui.measurement.LiveRequirementsView;
import com.sellenia.sitesurvey.ui.measurement.MeasurementDisplayUI;
import com.sellenia.sitesurvey.ui.requirements.DefaultRequirementSelectionView;
import com.sellenia.sitesurvey.ui.requirements.RequirementSelectionController;
import com.sellenia.ui.panel.PanelFactory;
import com.sellenia.ui.util.CloseAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class LiveNetworkStatusDialogController {

    private JDialog dialog;
    private MeasurementDisplayUI measurementDisplayUI;
    private final ComplementedMeasurementListFactory complementedMeasurementListFactory;
    private final ScanningDisplayModel model;
    private LiveRequirementsView liveRequirementsView;

    public LiveNetworkStatusDialogController(
            Frame owner,
            final ScanningDisplayModel model,
            ComplementedMeasurementListFactory complementedMeasurementListFactory,
            final LiveRequirementsController liveRequirementsController,
            NRadioScanningDisplay nRadioScanningDisplay) {
        this.model = model;
        this.complementedMeasurementListFactory = complementedMeasurementListFactory;

        // The last argument false makes the dialog non-modal, so the owner frame stays usable
        // while live data updates.
        dialog = new JDialog(owner, Messages.getString("LiveNetworkStatusDialogController.Title"), false);
        // Closing is routed through hide so the measurement display is stopped too. A plain hide
        // on close would leave it running.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                hide();
            }
        });
        measurementDisplayUI = new MeasurementDisplayUI(model, false);

        DefaultRequirementSelectionView requirementSelectionView = new DefaultRequirementSelectionView();
        RequirementSelectionController controller =
                liveRequirementsController.createRequirementSelectionController(requirementSelectionView);
        // The selection controller is started before its view is wrapped into the requirements
        // view, so the tab shows an active selection.
        controller.start();
        this.liveRequirementsView =
                new LiveRequirementsView(requirementSelectionView.getComponent());

        liveRequirementsController.addUpdateListener(new UpdateListener() {

            // The flag belongs to this listener instance and is never reset, so the one-time
            // repack happens only on the first visible update over the dialog's life.
            private boolean packed = false;

            @Override
            public void stateUpdated() {
                // Updates that arrive while the dialog is hidden are dropped, and the view keeps
                // the values from the last visible update.
                if (dialog.isVisible()) {
                    liveRequirementsView.setCriterionResults(liveRequirementsController.criterionResults());
                    liveRequirementsView.setNetworkLoad(liveRequirementsController.getNetworkLoad());
                    liveRequirementsView.setWlanAdapter(liveRequirementsController.getWlanAdapter());
                    liveRequirementsView.addSSIDOptions(liveRequirementsController.getSSIDOptions());
                    if (!packed) {
                        // The first visible update fills in the requirement results, so the dialog
                        // is packed again to fit them and capped to the screen height. Later
                        // updates leave the size alone.
                        packAndPositionDialog();
                        WindowUtilities.limitHeightToScreenHeight(dialog);
                        packed = true;
                    }
                }
            }
        });

        liveRequirementsView.addAccessPointIdentificationModeListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                MyAccessPointIdentificationMode mode =
                        liveRequirementsView.getMyAccessPointIdentificationMode();
                // Each identification mode maps to one controller call, and SSID mode passes the
                // SSID currently entered in the view. Any other mode throws IllegalStateException,
                // so a new mode needs its own case here.
                switch(mode) {
                case MODEL_MY_ACCESS_POINTS:
                    liveRequirementsController.identifyMyAccessPointsByGroupMembership();
                    break;
                case SSID:
                    liveRequirementsController.identifyMyAccessPointsBySSID(liveRequirementsView.getSsid());
                    break;
                default:
                    throw new IllegalStateException();
                }
            }
        });

        JPanel signalPanel = new JPanel(new BorderLayout());
        signalPanel.add(measurementDisplayUI.getComponent());

        List<JButton> buttons = new ArrayList<JButton>();
        // The list holds only the reset button, and ButtonBarFactory lays it out right-aligned
        // under the signal display.
        buttons.add(new JButton(createResetAction()));

        JPanel buttonBar = ButtonBarFactory.buildRightAlignedBar(buttons.toArray(new JButton[0]));
        signalPanel.add(buttonBar, BorderLayout.SOUTH);

        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.addTab(Messages.getString("LiveNetworkStatusDialogController.SignalsTab"), signalPanel);
        tabbedPane.addTab(Messages.getString("LiveNetworkStatusDialogController.RequirementsTab"), liveRequirementsView.getComponent());
        // The 802.11n tab is added only when FeatureManager enables that feature. Otherwise the
        // nRadioScanningDisplay passed in is never shown.
        if (FeatureManager.getInstance().isEnabled("802.11n")) {
            tabbedPane.addTab(Messages.getString("LiveNetworkStatusDialogController.80211nDetailsTab"), nRadioScanningDisplay.getComponent());
        }
        dialog.getContentPane().add(PanelFactory.createDialogBoxContents(tabbedPane, createCloseAction()));
    }

    private Action createResetAction() {
        return new AbstractAction(Messages.getString("LiveNetworkStatusDialogController.ResetActionName")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Emptying the known access points first means no placeholders come back. A new
                // Scanning spanning zero duration from now is then pushed, so the display
                // refreshes at once.
                complementedMeasurementListFactory.reset();
                model.update(new Scanning(Duration.NONE.startingFrom(SystemClock.now())));
            }
        };
    }

    private Action createCloseAction() {
        return new CloseAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                hide();
            }
        });
    }

    public void show() {
        // When the dialog is already open, it is only brought forward, and the display is not
        // started a second time.
        if (dialog.isVisible())
            dialog.toFront();
        else {
            // The display is started before the dialog becomes visible, and hide stops it in the
            // reverse order.
            measurementDisplayUI.start();

            packAndPositionDialog();
            WindowUtilities.limitHeightToScreenHeight(dialog);
            dialog.setVisible(true);
            dialog.toFront();
        }
    }

    private void packAndPositionDialog() {
        dialog.pack();
        // A null reference component centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
    }

    public void hide() {
        dialog.setVisible(false);
        measurementDisplayUI.stop();
    }
}
