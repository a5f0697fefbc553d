/*
 * Connects a survey inspector to its dialog view and to the map. start() wires the listeners:
 * inspector activation shows the dialog, inspector updates refresh the view, and the view's
 * previous, next, time-selection and center actions call back into the inspector or the map.
 * oldSurvey caches the last survey whose chart data was built, so the chart dataset, title and
 * measurement list are rebuilt only when the selected survey changes. A repository listener clears
 * that cache when the cached survey is updated, which forces a rebuild on the next refresh.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.measurement.ScanningDisplayModel;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.normalization.IdentityConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.scanning.ComplementedMeasurementListFactory;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.BaseRepositoryListener;

import java.awt.Frame;

public class SurveyInspectorPresenter {

    private final SurveyInspector surveyInspector;
    private final MapCoordinateModel mapCoordinateModel;
    private SurveyInspectorView view;
    /**
     * This is the same instance handed to the view's ScanningDisplayModel, so reset and clear in
     * updateView act on that model's factory.
     */
    private final ComplementedMeasurementListFactory measurementListFactory = new ComplementedMeasurementListFactory();

    /**
     * Null means nothing is cached, so the next non-null selection always rebuilds the survey
     * display.
     */
    private Survey oldSurvey;

    /**
     * The repository listener is registered here, so cache invalidation works even before start()
     * is called.
     */
    public SurveyInspectorPresenter(Frame frame, SurveyInspector surveyInspector, ConversionFunctionProvider conversionFunctionProvider,
                                    MapCoordinateModel mapCoordinateModel, AccessPointService accessPointService,
                                    SurveyRepository surveyRepository) {
        this.view = new SurveyInspectorView(frame, new ScanningDisplayModel(measurementListFactory, conversionFunctionProvider), accessPointService);
        this.surveyInspector = surveyInspector;
        this.mapCoordinateModel = mapCoordinateModel;

        surveyRepository.addListener(new BaseRepositoryListener<Survey>() {
            @Override
            public void elementUpdated(Survey updatedElement, String propertyName) {
                // Dropping the cache makes the next updateView treat the same survey as new and
                // rebuild its dataset and measurement list from the updated data.
                if (updatedElement.equals(oldSurvey)) {
                    oldSurvey = null;
                }
            }
        });
    }

    /**
     * Call once after construction; until then no inspector update or view action is forwarded
     * anywhere.
     */
    public void start() {
        surveyInspector.addActivationListener(new UpdateListener() {
            public void stateUpdated() {
                view.show();
            }
        });
        surveyInspector.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateView();
            }
        });
        view.addNextListener(new UpdateListener() {
            public void stateUpdated() {
                surveyInspector.inspectNextScanning();
            }
        });
        view.addPreviousListener(new UpdateListener() {
            public void stateUpdated() {
                surveyInspector.inspectPreviousScanning();
            }
        });
        view.addTimeSelectionListener(new TimeSelectionListener() {
            public void timeSelected(TimePoint timePoint) {
                surveyInspector.inspect(timePoint);
            }
        });
        view.addCenterListener(new UpdateListener() {
            public void stateUpdated() {
                // Centering uses the selected recording scanning, not selectedScanning(); an
                // unknown position leaves the map where it is.
                Position position = surveyInspector.selectedRecordingScanning().position();
                if (!position.isUnknown()) {
                    mapCoordinateModel.centerTo(position);
                }
            }
        });
    }

    private void updateView() {
        Scanning selectedScanning = surveyInspector.selectedScanning();
        Survey newSurvey = surveyInspector.selectedSurvey();
        // With no selection the title is emptied, the dataset is rebuilt from selectedSurvey(),
        // which is null here, and the measurement list factory is cleared.
        if (newSurvey == null) {
            view.setSurveyTitle("");
            updateSurveyDataset();
            oldSurvey = null;
            measurementListFactory.clear();
        } else if (!newSurvey.equals(oldSurvey)) {
            view.setSurveyTitle(newSurvey.getName());
            updateSurveyDataset();
            // The cache is set only after the dataset is built, so an exception while building
            // leaves it unset and the next update retries.
            oldSurvey = newSurvey;
            measurementListFactory.reset(newSurvey.findAllAccessPointMeasurements());
        }
        view.setNextActionEnabled(surveyInspector.hasNextScanning());
        view.setPreviousActionEnabled(surveyInspector.hasPreviousScanning());
        // This also runs with a null scanning; the time interval is only set when a scanning
        // exists.
        view.setScanning(selectedScanning);
        if (selectedScanning != null) {
            view.setSelectedScanningTimeInterval(selectedScanning.getTimeIterval());
        }
    }

    private void updateSurveyDataset() {
        view.setSurveyDataset(createSurveyDataset());
    }

    /**
     * The survey is read again from the inspector, and the dataset factory is given an identity
     * conversion provider.
     */
    private ScanningTimeSeries createSurveyDataset() {
        Survey selectedSurvey = surveyInspector.selectedSurvey();
        SurveyDatasetFactory factory = new SurveyDatasetFactory(getConversionFunctionProvider());
        return factory.create(selectedSurvey);
    }

    private ConversionFunctionProvider getConversionFunctionProvider() {
        return new IdentityConversionFunctionProvider();
    }

}
