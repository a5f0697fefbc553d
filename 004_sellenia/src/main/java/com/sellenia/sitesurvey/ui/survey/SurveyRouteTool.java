/*
 * Records a survey route with the mouse on the map. While scanning is on and GPS observation
 * collection is off, a left press adds a route point, a right press ends the recording, and mouse
 * movement during a recording updates a candidate point. Enter or Space also end the recording. A
 * listener registered in the constructor reacts to scanning-status updates: if scanning has
 * stopped during a recording it stops both the recording and the active route graphics, and
 * otherwise it starts the route graphics mapper. activate shows the layer and starts that mapper;
 * deactivate stops the recording and switches GPS observation collection off.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.scanning.ScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.tool.BaseTool;
import com.sellenia.ui.tool.SelectToolAction;
import com.sellenia.ui.tool.ToolContext;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class SurveyRouteTool extends BaseTool
{

   /**
    * Read from the message bundle once, when the class is initialised.
    */
   public static final String NAME = Messages.getString("SurveyRouteTool.Name");
   private final SurveyRouteBehavior                       behavior;
   private final ActiveRecordingRouteGraphicsMapper        activeRecordingRouteGraphicsMapper;
   private final ScanningStatus                            scanningStatus;
   private final LayerController                           layerController;
   private final SurveyToolOptionsController               surveyToolOptionsController;
   private final SurveyRecorder surveyRecorder;

   public SurveyRouteTool(SurveyRouteBehavior behavior,
                          ActiveRecordingRouteGraphicsMapper activeRecordingRouteGraphicsMapper,
                          ScanningStatus scanningStatus,
                          LayerController layerController,
                          AccessPointPositionEstimator accessPointPositionEstimator,
                          GpsSurveyController gpsSurveyController,
                          SurveyRecorder surveyRecorder)
   {
      this.behavior = behavior;
      this.activeRecordingRouteGraphicsMapper = activeRecordingRouteGraphicsMapper;
      this.scanningStatus = scanningStatus;
      this.layerController = layerController;
      this.surveyRecorder = surveyRecorder;
      // Built from two constructor arguments that the tool itself does not keep.
      surveyToolOptionsController = new SurveyToolOptionsController(
         accessPointPositionEstimator, gpsSurveyController);
      // Registered once per tool instance; nothing in this class removes the listener again.
      scanningStatus.addUpdateListener(createScanningStatusListener(
         activeRecordingRouteGraphicsMapper, scanningStatus));
   }

   private UpdateListener createScanningStatusListener(
      final ActiveRecordingRouteGraphicsMapper activeRecordingRouteGraphicsMapper,
      final ScanningStatus scanningStatus)
   {
      return new UpdateListener() {
         @Override
         public void stateUpdated()
         {
            // Every other update, including one that arrives while scanning is on, calls start on
            // the route graphics mapper.
            if (!scanningStatus.isScanning() && surveyRecorder.isRecording()) {
               stopRecording();
            } else {
               activeRecordingRouteGraphicsMapper.start();
            }
         }
      };
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      // The license check comes before the scanning check, so an expired evaluation shows its
      // dialog even when no device is scanning.
      if (FeatureManager.getInstance().isDisabled("Survey Tool")) {
         EvaluationMode
            .openTimedoutFeatureDialog(Messages.getString("SurveyRouteTool.EvaluationTimeoutMessage"));
         return;
      }
      if (!scanningStatus.isScanning()) {
         return;
      }
      // A press flagged as a double click adds no point and does not stop the recording.
      if (e.isDoubleClick()) {
         return;
      }
      // While GPS observation collection is enabled, mouse presses neither add points nor stop the
      // recording.
      if (surveyRecorder.isGpsObservationCollectingEnabled()) {
         return;
      }
      // The layer is made visible before the point is added, so the new point is drawn on a shown
      // layer.
      if (!layerController.isLayerVisible()) {
         layerController.setLayerVisible(true);
      }
      if (e.isLeftMouseButton()) {
         behavior.addRoutePoint(e.getPoint());
      } else if (e.isRightMouseButton()) {
         // This ends the recording through the behavior only; unlike stopRecording, it leaves the
         // route graphics mapper running.
         behavior.stopSurveyRecording();
      }
   }

   @Override
   public void mouseMoved(MouseEvent e)
   {
      if (!scanningStatus.isScanning()) {
         return;
      }
      // Movement also needs an active recording, which presses do not check.
      if (!surveyRecorder.isRecording()) {
         return;
      }
      if (surveyRecorder.isGpsObservationCollectingEnabled()) {
         return;
      }
      behavior.updateRoutePointCandidate(e.getPoint());
   }

   @Override
   public String getName()
   {
      return NAME;
   }

   @Override
   public String getHTMLDescription()
   {
      return Messages.getString("SurveyRouteTool.Description");
   }

   @Override
   public Icon getIcon()
   {
      return IconManager.getIcon("record_off.gif");
   }

   @Override
   public Cursor getCursor()
   {
      // Without scanning, the 24x24 image is drawn at the top left of a 32x32 ARGB canvas, with
      // the hotspot at (0,0). A new cursor is built on every call.
      if (!scanningStatus.isScanning()) {
         Image cursor = IconManager
            .getIconAsImage("no_device_cursor_24x24.png");
         BufferedImage bufferedImage = new BufferedImage(32, 32,
            BufferedImage.TYPE_4BYTE_ABGR);
         Graphics2D g2 = bufferedImage.createGraphics();
         g2.drawImage(cursor, 0, 0, null);
         g2.dispose();
         return Toolkit.getDefaultToolkit().createCustomCursor(bufferedImage,
            new Point(0, 0), "No device");
      }
      return Cursor.getDefaultCursor();
   }

   @Override
   public Component getOptionsComponent()
   {
      return surveyToolOptionsController.getComponent();
   }

   @Override
   public void activate()
   {
      super.activate();
      layerController.setLayerVisible(true);
      activeRecordingRouteGraphicsMapper.start();
   }

   @Override
   public void deactivate()
   {
      super.deactivate();
      // The recording is stopped before GPS collection is turned off, so leaving the tool never
      // keeps either running.
      stopRecording();
      surveyRecorder.setGpsObservationCollectingEnabled(false);
   }

   private void stopRecording()
   {
      behavior.stopSurveyRecording();
      activeRecordingRouteGraphicsMapper.stop();
   }

   @Override
   public void keyPressed(KeyEvent e)
   {
      // Neither key checks scanning, recording or GPS state, unlike the mouse handlers.
      if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
         behavior.stopSurveyRecording();
      }
   }

   @Override
   public SelectToolAction createSelectAction(ToolContext toolContext)
   {
      SelectToolAction selectToolAction = super
         .createSelectAction(toolContext);
      // Each created select action gets its own animator tied to the recorder, started before the
      // action is returned.
      SurveyActionAnimator animator = new SurveyActionAnimator(surveyRecorder,
         selectToolAction);
      animator.start();
      return selectToolAction;
   }

}
