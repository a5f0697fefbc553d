/*
 * Finds the average power, maximum power and duty cycle measurements nearest to a map position,
 * and tells listeners about the result. Each inspect call scans every survey in the repository.
 * For each survey that is visible, it feeds all three kinds of measurement, placed by the survey's
 * route, into three separate NearestMeasurementFinders. It then replaces the three stored
 * selections with the results. Selection updates and activation events go to separate listener
 * sets, so addUpdateListener and addActivationListener reach different listeners.
 */
package com.sellenia.sitesurvey.ui.inspection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.inspection.Inspector;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.util.Iterator;

public class SpectrumInspector implements Inspector {

    /**
     * Largest distance a measurement may be from the inspected position, measured through the map
     * presentation transform. Only measurements strictly closer than this are picked.
     */
    private static final double THRESHOLD = 5d;

    private final SurveyRepository surveyRepository;
    private final MapPresentationModel mapPresentationModel;
    private UpdateSupport activationUpdateSupport = new UpdateSupport();
    private UpdateSupport selectionUpdateSupport = new UpdateSupport();
    private ValueByFrequencyMeasurement<Power> selectedAveragePowerMeasurement;
    private ValueByFrequencyMeasurement<Power> selectedMaximumPowerMeasurement;
    private ValueByFrequencyMeasurement<Double> selectedDutyCycleMeasurement;
    private final SurveyVisibilityModel surveyVisibilityModel;

    public SpectrumInspector(SurveyRepository surveyRepository, MapPresentationModel mapPresentationModel, SurveyVisibilityModel surveyVisibilityModel) {
        this.surveyRepository = surveyRepository;
        this.mapPresentationModel = mapPresentationModel;
        this.surveyVisibilityModel = surveyVisibilityModel;
    }

    @Override
    public void inspect(Position position) {
        NearestMeasurementFinder<Power> averagePowerMeasurementFinder = createFinder(position);
        NearestMeasurementFinder<Power> maximumPowerMeasurementFinder = createFinder(position);
        NearestMeasurementFinder<Double> dutyCycleMeasurementFinder = createFinder(position);
        Iterator<Survey> iter = surveyRepository.findAll();
        while (iter.hasNext()) {
            Survey survey = iter.next();
            // Hidden surveys are left out, so their measurements can never be selected.
            if (surveyVisibilityModel.isVisible(survey)) {
                findFromSource(survey.getRecording().getRoute(), averagePowerMeasurementFinder, new AveragePowerSource(survey));
                findFromSource(survey.getRecording().getRoute(), maximumPowerMeasurementFinder, new MaximumPowerSource(survey));
                findFromSource(survey.getRecording().getRoute(), dutyCycleMeasurementFinder, new DutyCycleSource(survey));
            }
        }
        selectedAveragePowerMeasurement = averagePowerMeasurementFinder.getNearestMeasurement();
        selectedMaximumPowerMeasurement = maximumPowerMeasurementFinder.getNearestMeasurement();
        selectedDutyCycleMeasurement = dutyCycleMeasurementFinder.getNearestMeasurement();
        selectionUpdateSupport.stateUpdated();
    }

    /**
     * The value type is inferred from the variable being assigned, so one method serves both Power
     * and Double finders. Each finder uses the transform that is current at the time of the call.
     */
    private <T> NearestMeasurementFinder<T> createFinder(Position position) {
        return new NearestMeasurementFinder<T>(position, THRESHOLD, mapPresentationModel.getTransform());
    }

    /**
     * Feeds every measurement from the source into the finder. The route places each measurement
     * on the map by its time point.
     */
    private <T> void findFromSource(Route route, NearestMeasurementFinder<T> finder, MeasurementSource<T> source) {
        Iterator<ValueByFrequencyMeasurement<T>> iter = source.measurements();
        while (iter.hasNext()) {
            finder.handle(route, iter.next());
        }
    }

    /**
     * True if any of the three selections was found by the last inspect. It is false before the
     * first inspect.
     */
    public boolean hasSelection() {
        return selectedAveragePowerMeasurement != null ||
                selectedMaximumPowerMeasurement != null ||
                selectedDutyCycleMeasurement != null;
    }

    public ValueByFrequencyMeasurement<Power> getSelectedAverageSignalStrength() {
        return selectedAveragePowerMeasurement;
    }

    public ValueByFrequencyMeasurement<Power> getSelectedMaximumSignalStrength() {
        return selectedMaximumPowerMeasurement;
    }

    public ValueByFrequencyMeasurement<Double> getSelectedDutyCycle() {
        return selectedDutyCycleMeasurement;
    }

    @Override
    public void activate() {
        activationUpdateSupport.stateUpdated();
    }

    @Override
    public void addActivationListener(UpdateListener listener) {
        activationUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        selectionUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Lets findFromSource work the same way for each measurement kind. Each implementation keeps
     * its survey and fetches a fresh iterator from the survey's spectrum data on every call.
     */
    private interface MeasurementSource<T> {

        Iterator<ValueByFrequencyMeasurement<T>> measurements();

    }

    static class AveragePowerSource implements MeasurementSource<Power> {

        private final Survey survey;

        public AveragePowerSource(Survey survey) {
            this.survey = survey;
        }

        @Override
        public Iterator<ValueByFrequencyMeasurement<Power>> measurements() {
            return survey.getRecording().getSpectrumData().getAveragePowerMeasurements();
        }

    }
    
    static class MaximumPowerSource implements MeasurementSource<Power> {

        private final Survey survey;

        public MaximumPowerSource(Survey survey) {
            this.survey = survey;
        }

        @Override
        public Iterator<ValueByFrequencyMeasurement<Power>> measurements() {
            return survey.getRecording().getSpectrumData().getMaximumPowerMeasurements();
        }

    }
    
    static class DutyCycleSource implements MeasurementSource<Double> {

        private final Survey survey;

        public DutyCycleSource(Survey survey) {
            this.survey = survey;
        }

        @Override
        public Iterator<ValueByFrequencyMeasurement<Double>> measurements() {
            return survey.getRecording().getSpectrumData().getDutyCycleMeasurements();
        }

    }

}
