/*
 * Builds the options panel of the survey tool: a checkbox for auto-locating access points after a
 * survey, and a GPS record toggle that starts and stops a GPS survey. A recording-stopped listener
 * on the GPS controller deselects the toggle, so it follows recordings that end elsewhere. Both
 * controls are created once in the constructor. getComponent builds a new panel on every call and
 * adds the record button only when the GPS feature is enabled.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class SurveyToolOptionsController
{

   private final AccessPointPositionEstimator  accessPointPositionEstimator;
   private final JCheckBox                     autoLocateBox;
   private final JToggleButton                 recordButton;
   private final GpsSurveyController           gpsSurveyController;

   public SurveyToolOptionsController(AccessPointPositionEstimator accessPointPositionEstimator,
                                      GpsSurveyController gpsSurveyController)
   {
      this.accessPointPositionEstimator = accessPointPositionEstimator;
      this.gpsSurveyController = gpsSurveyController;
      this.autoLocateBox = createAutoLocateAfterSurveyCheckBox();
      this.recordButton = new JToggleButton(
         Messages.getString("SurveyToolOptionsController.GpsRecordButtonTitle"));
      this.recordButton.addActionListener(createRecordActionListener());
      this.recordButton.setToolTipText(
         Messages.getString("SurveyToolOptionsController.GpsRecordButtonTooltip"));
      // setSelected does not fire an ActionEvent, so resetting the button here does not call
      // stopGpsSurvey a second time.
      gpsSurveyController.addRecordingStoppedListener(new UpdateListener() {
         @Override
         public void stateUpdated()
         {
            recordButton.setSelected(false);
         }
      });
   }

   private ActionListener createRecordActionListener()
   {
      return new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            // By the time the listener runs, the toggle already shows its new state, so selected
            // means the user has just asked to start.
            if (recordButton.isSelected()) {
               // Only starting is license-checked; stopping is always allowed. On refusal the
               // button is deselected again so it does not look as if it were recording.
               if (FeatureManager.getInstance().isDisabled("Survey Tool")) {
                  EvaluationMode.openTimedoutFeatureDialog("Recording new surveys");
                  recordButton.setSelected(false);
                  return;
               }
               gpsSurveyController.startGpsSurvey();
            } else {
               gpsSurveyController.stopGpsSurvey();
            }
         }
      };
   }

   private JCheckBox createAutoLocateAfterSurveyCheckBox()
   {
      final JCheckBox checkBox = new JCheckBox(Messages
         .getString("SurveyToolOptionsController.CheckBoxTitle"));
      checkBox.setToolTipText(Messages.getString("SurveyToolOptionsController.autoAutoLocateTitle"));
      checkBox.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e)
         {
            // Flips the estimator's stored value instead of reading the box, then sets the box
            // from the estimator, so the estimator stays the source of truth.
            boolean oldValue = accessPointPositionEstimator
               .shouldAutoLocateAfterSurvey();
            accessPointPositionEstimator
               .setShouldAutoLocateAfterSurvey(!oldValue);
            checkBox
               .setSelected(accessPointPositionEstimator.shouldAutoLocateAfterSurvey());
         }
      });
      // The initial tick comes from the estimator, not from a default.
      checkBox.setSelected(accessPointPositionEstimator
         .shouldAutoLocateAfterSurvey());
      return checkBox;
   }

   public JComponent getComponent()
   {
      // A Swing component has only one parent, so adding the shared controls to a new panel takes
      // them out of any panel returned earlier.
      JPanel panel = new JPanel();
      panel.add(autoLocateBox);
      if (FeatureManager.getInstance().isEnabled("GPS")) {
         panel.add(recordButton);
      }
      return panel;
   }

}
