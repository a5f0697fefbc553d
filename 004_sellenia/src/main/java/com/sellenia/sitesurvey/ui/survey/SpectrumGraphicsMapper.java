/*
 * Builds map markers for the spectrum measurements of every survey the visibility model allows.
 * updateGraphics empties a single composite root and refills it. Average and maximum power
 * readings become power markers, and duty-cycle readings become duty-cycle markers. Each marker
 * sits at the route position for the reading's time point and is kept only if the map model
 * reports that position visible. start registers listeners on the map model and the repository
 * that request repaints, so it must be called for those changes to take effect.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.Iterator;

public class SpectrumGraphicsMapper extends AbstractGraphicsMapper {

    private final SurveyRepository surveyRepository;

    private final MapPresentationModel mapPresentationModel;

    private final GraphicsUpdater graphicsUpdater;

    private final SurveyVisibilityModel surveyVisibilityModel;

    /**
     * The same object serves for the mapper's whole life; updateGraphics empties and refills it,
     * so anyone holding the result of getGraphics sees the new markers.
     */
    private CompositeGraphicsElement root;

    private SpectrumGraphicsFactory graphicsFactory;

    public SpectrumGraphicsMapper(
            SurveyRepository surveyRepository,
            MapPresentationModel mapPresentationModel,
            GraphicsUpdater graphicsUpdater,
            SurveyVisibilityModel surveyVisibilityModel,
            SpectrumGraphicsFactory graphicsFactory) {
        this.surveyRepository = surveyRepository;
        this.mapPresentationModel = mapPresentationModel;
        this.graphicsUpdater = graphicsUpdater;
        this.surveyVisibilityModel = surveyVisibilityModel;
        this.graphicsFactory = graphicsFactory;
        this.root = new CompositeGraphicsElement();
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        // Clearing first makes each refresh a full rebuild. Without it, markers for removed or
        // hidden surveys would stay and duplicates would pile up.
        root.removeAll();
        for (Survey survey : Elements.of(surveyRepository.findAll())) {
            if (surveyVisibilityModel.isVisible(survey)) {
                updateGraphicsFor(survey);
            }
        }

        // The updater is notified once, after all surveys are processed, not once per marker.
        graphicsUpdater.notifyGraphicsUpdated();
    }

    private void updateGraphicsFor(Survey survey) {
        // Average and maximum readings go through the same method. A time point present in both
        // lists therefore yields two power markers at the same position.
        addPowerGraphicsFrom(survey, survey.getRecording().getSpectrumData().getAveragePowerMeasurements());
        addPowerGraphicsFrom(survey, survey.getRecording().getSpectrumData().getMaximumPowerMeasurements());
        addDutyCycleGraphics(survey);
    }

    private void addDutyCycleGraphics(Survey survey) {
        Route route = survey.getRecording().getRoute();
        Iterator<ValueByFrequencyMeasurement<Double>> dutyCycleMeasurements = survey.getRecording().getSpectrumData().getDutyCycleMeasurements();
        while (dutyCycleMeasurements.hasNext()) {
            ValueByFrequencyMeasurement<Double> measurement = dutyCycleMeasurements.next();
            // Readings taken when the route position is unknown are skipped, so positionAt is only
            // asked about known time points. Positions outside the visible map area are then
            // dropped.
            if (route.isKnownAt(measurement.getTimePoint())) {
                Position position = route.positionAt(measurement.getTimePoint());
                if (mapPresentationModel.isVisible(position)) {
                    root.add(graphicsFactory.createDutyCycleMarker(position));
                }
            }
        }
    }

    /**
     * Receives the average and then the maximum power iterator, and drains whichever it is given,
     * so that iterator is exhausted after the call.
     */
    private void addPowerGraphicsFrom(Survey survey, Iterator<ValueByFrequencyMeasurement<Power>> averagePowerMeasurements) {
        Route route = survey.getRecording().getRoute();
        while (averagePowerMeasurements.hasNext()) {
            ValueByFrequencyMeasurement<Power> measurement = averagePowerMeasurements.next();
            if (route.isKnownAt(measurement.getTimePoint())) {
                Position position = route.positionAt(measurement.getTimePoint());
                if (mapPresentationModel.isVisible(position)) {
                    root.add(graphicsFactory.createPowerMarker(position));
                }
            }
        }
    }

    /**
     * Each call registers another set of listeners, so calling it twice would make every change
     * request two repaints.
     */
    public void start() {
        mapPresentationModel.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        });

        surveyRepository.addListener(new RepositoryListener<Survey>() {
            @Override
            public void elementAdded(Survey addedElement) {
                requestRepaint();
            }

            @Override
            public void elementRemoved(Survey removedElement) {
                requestRepaint();
            }

            // Updates to an existing survey do not request a repaint. Only additions, removals and
            // map model changes do.
            @Override
            public void elementUpdated(Survey updatedElement, String updateInfo) {
            }
        });
    }

}
