/*
 * Draws one marker per scanning interval of every visible survey, at the route position for that
 * interval's middle time. start subscribes to the map presentation model, the survey repository
 * and the visibility model, and each of their updates requests a repaint. updateGraphics clears
 * the single root composite and rebuilds it fully, then notifies the graphics updater. getGraphics
 * always returns that same root, so holders of it see each rebuild in place.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.time.TimeUtil;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class SurveyScanningGraphicsMapper extends AbstractGraphicsMapper
{

   private final SurveyRepository            surveyRepository;
   private final MapPresentationModel        mapPresentationModel;
   private final GraphicsUpdater             graphicsUpdater;
   private final CompositeGraphicsElement    root;
   private final SurveyVisibilityModel       surveyVisibilityModel;
   private final ScanningGraphicsFactory     graphicsFactory;

   public SurveyScanningGraphicsMapper(SurveyRepository surveyRepository,
                                       MapPresentationModel mapPresentationModel,
                                       GraphicsUpdater graphicsUpdater,
                                       SurveyVisibilityModel surveyVisibilityModel)

   {
      // Uses the default factory, built on the same map presentation model.
      this(surveyRepository, mapPresentationModel, graphicsUpdater,
         surveyVisibilityModel,
         new DefaultScanningGraphicsFactory(mapPresentationModel));
   }

   public SurveyScanningGraphicsMapper(SurveyRepository surveyRepository,
                                       MapPresentationModel mapPresentationModel,
                                       GraphicsUpdater graphicsUpdater,
                                       SurveyVisibilityModel surveyVisibilityModel,
                                       ScanningGraphicsFactory graphicsFactory)
   {
      this.surveyRepository = surveyRepository;
      this.mapPresentationModel = mapPresentationModel;
      this.graphicsUpdater = graphicsUpdater;
      this.surveyVisibilityModel = surveyVisibilityModel;
      this.root = new CompositeGraphicsElement();
      this.graphicsFactory = graphicsFactory;
   }

   /**
    * Must be called before changes trigger repaints; each call adds another full set of listeners.
    */
   public void start()
   {
      mapPresentationModel.addUpdateListener(new UpdateListener() {
         @Override
         public void stateUpdated()
         {
            requestRepaint();
         }
      });

      surveyRepository.addListener(new RepositoryListener<Survey>() {
         @Override
         public void elementAdded(Survey addedElement)
         {
            requestRepaint();
         }

         @Override
         public void elementRemoved(Survey removedElement)
         {
            requestRepaint();
         }

         @Override
         public void elementUpdated(Survey updatedElement, String updateInfo)
         {
            requestRepaint();
         }
      });

      surveyVisibilityModel.addUpdateListener(new UpdateListener() {
         @Override
         public void stateUpdated()
         {
            requestRepaint();
         }
      });

   }

   @Override
   public GraphicsElement getGraphics()
   {
      return root;
   }

   @Override
   public void updateGraphics()
   {
      // Clearing first drops the markers of removed or newly hidden surveys; nothing is updated
      // incrementally.
      root.removeAll();

      for (Survey survey : Elements.of(surveyRepository.findAll())) {
         if (surveyVisibilityModel.isVisible(survey)) {
            updateGraphicsFor(survey);
         }
      }
      // Sent once, after all markers are added, so a rebuild produces one notification.
      graphicsUpdater.notifyGraphicsUpdated();
   }

   /**
    * Reads the route and the scanning intervals from the same recording of the survey.
    */
   private void updateGraphicsFor(Survey survey)
   {
      Route route = survey.getRecording().getRoute();
      Recording recording = survey.getRecording();
      for (TimeInterval interval : Elements.of(recording
         .scanningTimeIntervalIterator())) {
         // Each interval is reduced to one time point, so it yields at most one marker whatever
         // its length.
         TimePoint scanningMiddlePoint = TimeUtil.middleOf(interval);
         // An interval whose time point has no known route position adds no marker.
         if (route.isKnownAt(scanningMiddlePoint)) {
            Position scanningMiddlePosition = route
               .positionAt(scanningMiddlePoint);
            // Positions outside the visible map area are skipped, so only on-screen markers are
            // built.
            if (mapPresentationModel.isVisible(scanningMiddlePosition)) {
               root.add(graphicsFactory
                  .createScanningGraphics(scanningMiddlePosition));
            }
         }
      }
   }

}
