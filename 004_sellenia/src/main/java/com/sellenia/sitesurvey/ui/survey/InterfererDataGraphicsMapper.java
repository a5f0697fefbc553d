/*
 * Builds the map graphics for interferer observations. updateGraphics empties the root composite
 * and walks every survey in the repository. For each visible survey it adds one element per
 * observation that passes three tests: its interferer type is selected, the route position at its
 * timestamp is known, and that position is visible on the map. It then notifies the graphics
 * updater. start hooks the map model, the repository and the type selection to requestRepaint, so
 * graphics follow changes only after start has run.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.ui.interferer.InterfererTypeSelection;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.Iterator;

public class InterfererDataGraphicsMapper extends AbstractGraphicsMapper {

    private final SurveyRepository surveyRepository;
    private final MapPresentationModel mapPresentationModel;
    private final GraphicsUpdater graphicsUpdater;
    private final SurveyVisibilityModel surveyVisibilityModel;
    /**
     * Created once and rebuilt in place, so getGraphics always hands out the same object and
     * holders of it see each new set of elements.
     */
    private final CompositeGraphicsElement root;
    private final InterfererGraphicsFactory graphicsFactory;
    private final InterfererTypeSelection interfererTypeSelection;

    public InterfererDataGraphicsMapper(SurveyRepository surveyRepository,
        MapPresentationModel mapPresentationModel,
        GraphicsUpdater graphicsUpdater,
        SurveyVisibilityModel surveyVisibilityModel,
        InterfererGraphicsFactory graphicsFactory,
        InterfererTypeSelection interfererTypeSelection) {
        this.surveyRepository = surveyRepository;
        this.mapPresentationModel = mapPresentationModel;
        this.graphicsUpdater = graphicsUpdater;
        this.surveyVisibilityModel = surveyVisibilityModel;
        this.graphicsFactory = graphicsFactory;
        this.interfererTypeSelection = interfererTypeSelection;
        this.root = new CompositeGraphicsElement();
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        // Every update is a full rebuild, so hidden surveys and deselected types drop out without
        // being removed one by one.
        root.removeAll();
        for (Survey survey : Elements.of(surveyRepository.findAll())) {
            if (surveyVisibilityModel.isVisible(survey))
                updateGraphicsFor(survey);
        }
        // Listeners are notified only after the whole rebuild, never partway through it.
        graphicsUpdater.notifyGraphicsUpdated();
    }

    private void updateGraphicsFor(Survey survey) {
        final Route route = survey.getRecording().getRoute();

        Iterator<InterfererObservation> iter = survey.getRecording()
            .getSpectrumData().getInterfererObservations();

        while (iter.hasNext()) {
            final InterfererObservation observation = iter.next();
            // The route must be known at the timestamp before positionAt is called. The type check
            // comes first, so unselected observations never touch the route.
            if (interfererTypeSelection.getSelection().contains(
                observation.getInterfererType())
                && route.isKnownAt(observation.getTimestamp())) {
                final Position position = route.positionAt(observation
                    .getTimestamp());
                // Observations whose position the map presentation model reports as not visible
                // get no element.
                if (mapPresentationModel.isVisible(position)) {
                    root.add(graphicsFactory.create(observation, position));
                }
            }
        }
    }

    /**
     * Each call registers a new set of three listeners, and each listener only calls the inherited
     * requestRepaint.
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

            @Override
            public void elementUpdated(Survey updatedElement, String updateInfo) {
                requestRepaint();
            }
        });
        interfererTypeSelection.addListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        });
    }

}
