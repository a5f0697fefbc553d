/*
 * Keeps one composite graphics element per visible survey's route under a shared root, and keeps
 * that root in step with the survey repository. Adding, updating or removing a survey changes only
 * that survey's element. Any change to the visibility model or the map presentation model rebuilds
 * every element. Each change ends with a call that tells the graphics updater to redraw.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AllRoutesGraphicsMapper {

    private final SurveyRepository surveyRepository;
    private final CompositeGraphicsElement root;
    /**
     * Remembers which element belongs to which survey so it can be taken out of root later; Survey
     * acts as the hash key.
     */
    private final Map<Survey, GraphicsElement> elementsBySurvey = new HashMap<Survey, GraphicsElement>();
    private final GraphicsUpdater graphicsUpdater;
    private final MapPresentationModel mapPresentationModel;
    private final RecordingRouteGraphicsElementFactory graphicsElementFactory;
    private final SurveyVisibilityModel surveyVisibilityModel;

    /**
     * The only public entry point: it creates the mapper, subscribes it to visibility changes, and
     * then subscribes it to the repository and the map model.
     */
    public static void start(SurveyRepository surveyRepository, GraphicsUpdater graphicsUpdater, CompositeGraphicsElement root,
            MapPresentationModel mapPresentationModel, RecordingRouteGraphicsElementFactory graphicsElementFactory,
            SurveyVisibilityModel surveyVisibilityModel) {
        AllRoutesGraphicsMapper mapper = new AllRoutesGraphicsMapper(surveyRepository, graphicsUpdater, root, mapPresentationModel,
                graphicsElementFactory, surveyVisibilityModel);
        surveyVisibilityModel.addUpdateListener(createMapperControllerListener(mapper));

        mapper.start();
    }

    private static UpdateListener createMapperControllerListener(final AllRoutesGraphicsMapper mapper) {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                mapper.remapSurveys();
            }
        };
    }

    protected AllRoutesGraphicsMapper(SurveyRepository surveyRepository, GraphicsUpdater graphicsUpdater, CompositeGraphicsElement root,
            MapPresentationModel mapPresentationModel, RecordingRouteGraphicsElementFactory graphicsElementFactory,
            SurveyVisibilityModel surveyVisibilityModel) {
        this.surveyRepository = surveyRepository;
        this.graphicsUpdater = graphicsUpdater;
        this.root = root;
        this.mapPresentationModel = mapPresentationModel;
        this.graphicsElementFactory = graphicsElementFactory;
        this.surveyVisibilityModel = surveyVisibilityModel;
    }

    private void start() {
        initListeners();
    }

    private void initListeners() {
        surveyRepository.addListener(new RepositoryListener<Survey>() {

            @Override
            public void elementRemoved(Survey element) {
                // The map entry is removed and its element is detached from root in one step.
                root.remove(elementsBySurvey.remove(element));
                graphicsUpdater.notifyGraphicsUpdated();
            }

            @Override
            public void elementAdded(Survey element) {
                // No route graphics are added while the null map is the selected map.
                if (mapPresentationModel.getActiveMapSelection().isSelected(NullMap.INSTANCE)) {
                    return;
                }
                if (surveyVisibilityModel.isVisible(element)) {
                    addSurveyRouteGraphics(element);
                    graphicsUpdater.notifyGraphicsUpdated();
                }
            }

            @Override
            public void elementUpdated(Survey element, String updateInfo) {
                // An update replaces the survey's element: the old one is always removed, and a
                // new one is added only if the survey is still visible.
                root.remove(elementsBySurvey.remove(element));
                if (surveyVisibilityModel.isVisible(element)) {
                    addSurveyRouteGraphics(element);
                }
                graphicsUpdater.notifyGraphicsUpdated();
            }
        });

        mapPresentationModel.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                remapSurveys();
            }
        });
    }

    /**
     * Clears all current route elements and rebuilds them from every visible survey in the
     * repository, then requests a single redraw.
     */
    private void remapSurveys() {
        for (GraphicsElement graphicsElement : elementsBySurvey.values()) {
            root.remove(graphicsElement);
        }
        elementsBySurvey.clear();

        Iterator<Survey> allSurveys = surveyRepository.findAll();
        while (allSurveys.hasNext()) {
            Survey survey = allSurveys.next();
            if (surveyVisibilityModel.isVisible(survey)) {
                addSurveyRouteGraphics(survey);
            }
        }
        graphicsUpdater.notifyGraphicsUpdated();
    }

    private void addSurveyRouteGraphics(Survey survey) {
        // The training flag is passed as show, and the testing flag as isSelectedSurvey.
        GraphicsElement element = createRouteElement(survey.getRecording(), survey.isTrainingData(), survey.isTestingData());
        root.add(element);
        elementsBySurvey.put(survey, element);
    }

    private GraphicsElement createRouteElement(Recording recording, boolean show, boolean isSelectedSurvey) {
        // Each route gets its own composite, so the whole route can be removed from root as one
        // element.
        CompositeGraphicsElement routeRoot = new CompositeGraphicsElement();
        RecordingRouteGraphicsMapper mapper = new RecordingRouteGraphicsMapper(routeRoot, mapPresentationModel, graphicsElementFactory);

        mapper.mapRecording(recording, show, isSelectedSurvey);
        return routeRoot;
    }

}
