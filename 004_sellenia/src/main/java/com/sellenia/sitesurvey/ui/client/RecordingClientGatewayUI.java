/*
 * Lists surveys from the application's survey repository in a combo box inside its own frame, and
 * points the recording gateway at the recording of whichever survey is selected. show wires a
 * repository listener that adds, removes and repaints combo items as surveys change, then an
 * action listener that forwards the selection's recording to the gateway.
 */
package com.sellenia.sitesurvey.ui.client;

import com.sellenia.client.testing.RecordingClientGateway;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.survey.repository.RepositoryListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class RecordingClientGatewayUI {

    private final SiteSurveyApplication application;
    private final RecordingClientGateway gateway;

    public RecordingClientGatewayUI(
            SiteSurveyApplication application,
            RecordingClientGateway gateway) {

        this.application = application;
        this.gateway = gateway;
    }

    /**
     * Each call builds a fresh combo box and frame and registers one more listener on the
     * repository; the combo box is filled only through elementAdded callbacks.
     */
    public void show() {
        final JComboBox comboBox = new JComboBox();

        application.getDomain().getSurveyRepository().addListener(
            new RepositoryListener<Survey>() {

                public void elementAdded(Survey addedElement) {
                    comboBox.addItem(addedElement);
                }

                public void elementRemoved(Survey removedElement) {
                    comboBox.removeItem(removedElement);
                }

                public void elementUpdated(Survey updatedElement, String updateInfo) {
                    // The item objects stay the same on an update, so a repaint is enough to
                    // refresh their rendered text.
                    comboBox.repaint();
                }
            });

        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Survey survey = (Survey)comboBox.getSelectedItem();

                // Stays null when nothing is selected, so the gateway is cleared rather than
                // keeping the previous survey's recording.
                Recording recording = null;
                if (survey != null) {
                    recording = survey.getRecording();
                }

                gateway.setRecording(recording);
            }
        });

        JFrame frame = new JFrame(Messages.getString("RecordingClientGatewayUI.dataSourceSurveyFrameTitle")); //$NON-NLS-1$
        frame.getContentPane().add(comboBox);
        frame.pack();
        frame.setVisible(true);
    }
}
