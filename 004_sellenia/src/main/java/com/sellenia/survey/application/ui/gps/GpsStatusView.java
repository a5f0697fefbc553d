/*
 * Shows GPS state in one panel: a label with the current position, an icon label whose tooltip
 * names the receiver status, and a checkbox that starts or stops GPS. Two listeners on the
 * receiver status controller keep the warning and the checkbox in step with the status. Clicks on
 * the checkbox go to the run status controller. Points passed to displayGpsPoint appear in the
 * coordinate label while the receiver is not disabled.
 */
package com.sellenia.survey.application.ui.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.gps.GpsPoint;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.gps.GpsReceiverStatus;
import com.sellenia.sitesurvey.gps.GpsReceiverStatusController;
import com.sellenia.sitesurvey.gps.GpsRunStatusController;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class GpsStatusView {

    private JLabel warningLabel;
    private final GpsReceiverStatusController gpsReceiverStatusController;
    private final Icon alertIcon;
    private JPanel container;
    private JToggleButton runStopControl;
    private final GpsRunStatusController gpsRunStatusController;
    private JLabel coordinateLabel;

    /**
     * warningLabel and alertIcon are set before the warning listener is registered, and
     * runStopControl is created before its listener, because each registration updates its control
     * at once.
     */
    public GpsStatusView(GpsReceiverStatusController gpsReceiverStatusController, GpsRunStatusController gpsRunStatusController) {
        this.gpsReceiverStatusController = gpsReceiverStatusController;
        this.gpsRunStatusController = gpsRunStatusController;
        this.warningLabel = new JLabel();
        this.alertIcon = IconManager.getIcon("alert_16x16.png");
        updateStatusWarningWhenStatusChanges(gpsReceiverStatusController);

        this.coordinateLabel = new JLabel();
        this.runStopControl = new JCheckBox(Messages.getString("GpsStatusView.CheckBoxText"));
        this.runStopControl.setMargin(new Insets(0, 0, 0, 0));
        this.runStopControl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleGpsRunStatus();
            }
        });
        updateRunStopButtonWhenStatusChanges();
        
        this.container = new JPanel();
        this.container.add(this.coordinateLabel);
        this.container.add(this.warningLabel);
        this.container.add(this.runStopControl);
    }

    /**
     * The branch follows the run controller's isRunning, not the checkbox state; stopping clears
     * the coordinate text so an old position does not stay on screen.
     */
    protected void toggleGpsRunStatus() {
        if (this.gpsRunStatusController.isRunning()) {
            this.gpsRunStatusController.stop();
            this.coordinateLabel.setText("");
        } else {
            this.gpsRunStatusController.start();
        }
    }

    private void updateRunStopButtonWhenStatusChanges() {
        // Registers for later changes, then updates once so the checkbox shows the current status
        // at once.
        gpsReceiverStatusController.addStatusListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateRunStopButton();
            }
        });
        updateRunStopButton();
    }

    private void updateStatusWarningWhenStatusChanges(GpsReceiverStatusController gpsReceiverStatusController) {
        // Registers for later changes, then updates once so the warning shows the current status
        // at once.
        gpsReceiverStatusController.addStatusListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateStatusWarning();
            }
        });
        updateStatusWarning();
    }

    private void updateRunStopButton() {
        GpsReceiverStatus status = this.gpsReceiverStatusController.getStatus();
        // Setting the model's selected state fires no action event, so syncing the checkbox does
        // not call toggleGpsRunStatus; any status except DISABLED shows it checked.
        this.runStopControl.getModel().setSelected(status != GpsReceiverStatus.DISABLED);
    }

    private void updateStatusWarning() {
        GpsReceiverStatus status = this.gpsReceiverStatusController.getStatus();
        if (status == GpsReceiverStatus.OK) {
            clearStatusWarning();
        } else {
            setStatusWarning(status);
        }
    }
    
    /**
     * DISABLED shows no icon, and other non-OK statuses show the alert icon; either way the
     * tooltip carries the status's display name.
     */
    private void setStatusWarning(GpsReceiverStatus status) {

        if (status == GpsReceiverStatus.DISABLED) {
            warningLabel.setIcon(null);
        } else {            
            warningLabel.setIcon(this.alertIcon);
        }
        
        warningLabel.setText("");
        warningLabel.setToolTipText(status.getDisplayName());
    }

    private void clearStatusWarning() {
        this.warningLabel.setIcon(null);
        this.warningLabel.setText("");
        this.warningLabel.setToolTipText("");
    }

    public Component getComponent() {
        return this.container;
    }

    public void displayGpsPoint(GpsPoint point) {
        // Points that arrive while the receiver status is DISABLED are dropped, leaving the label
        // as it was.
        if (this.gpsReceiverStatusController.getStatus() != GpsReceiverStatus.DISABLED) {
            displayPointInLabel(point);
        }
    }

    private void displayPointInLabel(GpsPoint point) {
        coordinateLabel.setText(point.getDescription());
    }
}
