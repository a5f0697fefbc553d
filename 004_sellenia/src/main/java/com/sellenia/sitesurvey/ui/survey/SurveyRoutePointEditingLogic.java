/*
 * Tracks which survey route point a map click refers to, and deletes or moves it. selectRoutePoint
 * asks DefaultSurveyRouteEdgeFinder for the matching edge and takes that edge's closer end point.
 * It keeps the point's route index only when the point lies within the selection threshold, and
 * the delete and move operations then act on that stored survey and index. Moving puts a handle in
 * the shared SingleHandleSource and selects it. A listener on the HandleSystem clears that handle
 * once it leaves the selection.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.commons.geometry.Point;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.sitesurvey.ui.handle.SingleHandleSource;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SurveyRoutePointEditingLogic {

    /**
     * Compared in presentation units with a strict less-than, so a point 4.9 away can be selected
     * and one 5.0 away cannot.
     */
    private static final double DEFAULT_SELECTION_THRESHOLD = 5.0;

    private final CommandExecutor commandExecutor;
    private final SingleHandleSource handleSource;
    private final HandleSystem handleSystem;
    private final MapPresentationModel mapPresentationModel;
    private final SurveyRouteEdgeFinder finder;
    
    private final double selectionThreshold;
    
    /**
     * Starts as a NullSurveyRouteEdge, so selectedSurvey can call getSurvey before any selection
     * has been made.
     */
    private SurveyRouteEdge surveyRouteEdge = new NullSurveyRouteEdge(0.0);
    /**
     * Route index of the selected point, or -1 when the nearest point was too far away. It only
     * means something while selectedSurvey is non-null.
     */
    private int index;


    public SurveyRoutePointEditingLogic(SurveyRepository surveyRepository, CommandExecutor commandExecutor,
            SingleHandleSource handleSource, HandleSystem handleSystem, MapPresentationModel mapPresentationModel,
            SurveyVisibilityModel surveyVisibilityModel) {
        this.commandExecutor = commandExecutor;
        this.handleSource = handleSource;
        this.handleSystem = handleSystem;
        this.mapPresentationModel = mapPresentationModel;
        this.handleSystem.addUpdateListener(createListener());
        this.selectionThreshold = DEFAULT_SELECTION_THRESHOLD;

        this.finder = new DefaultSurveyRouteEdgeFinder(surveyRepository,
                mapPresentationModel, new NullSurveyRouteEdge(selectionThreshold), surveyVisibilityModel);
    }

    
    private UpdateListener createListener() {
        return new UpdateListener() {
            
            // Holds the selection from the previous update, so that a removal can be found by
            // comparing the two.
            private List<Handle> previousHandleSelection = Collections.emptyList();

            @Override
            public void stateUpdated() {
                LinkedList<Handle> currentSelection = CollectionUtils.linkedListFrom(handleSystem.selectedHandles());
                // The handle counts as removed only if it was selected last time and is not
                // selected now. A handle that was never selected stays in the source.
                if (wasHandleRemoved(currentSelection)) {
                    handleSource.setHandle(null);
                }
                previousHandleSelection = currentSelection;
            }

            
            private boolean wasHandleRemoved(List<Handle> currentSelection) {
                boolean previousSelectionContainsHandle = previousHandleSelection.contains(handleSource.getHandle());
                boolean currentSelectionContainsHandle = currentSelection.contains(handleSource.getHandle());
                return previousSelectionContainsHandle && !currentSelectionContainsHandle;
            }

        }; 
    }


    public boolean isRoutePointWithinDistance(Position position, RoutePoint routePoint) {
        return mapPresentationModel.presentationDistance(position, routePoint.getPosition()) < this.selectionThreshold;
    }


    public void selectRoutePoint(Point<Double> point) {
        selectRoutePoint(mapPresentationModel.createPosition(point));
    }
    
    
    private void selectRoutePoint(Position position) {
        this.surveyRouteEdge = finder.findBy(position);
        // When the found edge has no survey, index keeps its old value, but
        // isEditableRoutePointSelected still returns false because it also checks the survey.
        if (selectedSurvey() != null) {
            RoutePoint routePoint = this.surveyRouteEdge.nearestRoutePoint(position);
            boolean isRoutePointWithinDistance = isRoutePointWithinDistance(position, routePoint);
            if (isRoutePointWithinDistance) {
                this.index = selectedSurvey().getRecording().getRoute().indexOf(routePoint);
            }
            else {
                index = -1;
            }
        }
    }


    private Survey selectedSurvey() {
        return surveyRouteEdge.getSurvey();
    }


    public boolean isEditableRoutePointSelected() {
        return selectedSurvey() != null && index >= 0;
    }
    
    
    public void deactivateRoutePoint() { 
        if (!isEditableRoutePointSelected()) {
            return;
        }
        try {
            // The Runnable reads selectedSurvey and index when it runs, not when it is created. A
            // CommandException is rethrown as ProgrammingError.
            commandExecutor.execute(new AtomicOperationCommand(new Runnable() {
                
                @Override
                public void run() {
                    selectedSurvey().getRecording().getRoute().disableRoutePoint(index);
                }
            }));
        } catch (CommandException ex) {
            throw new ProgrammingError(ex);
        }
    }
    
    
    public void activeSurveyRoutePointHandle() {
        if (!isEditableRoutePointSelected()) {
            return;
        }
        final SurveyRoutePointHandle handle = createHandle();
        // The handle goes into the source before it is selected, so the selection listener already
        // finds it as the source's handle when the selection changes.
        handleSource.setHandle(handle);
        handleSystem.select(handle);
    }
    
    
    private SurveyRoutePointHandle createHandle() {
        return new SurveyRoutePointHandle(selectedSurvey(), index, commandExecutor) {
            @Override
            public void moveTo(Point<Double> point) {
                // The parent's move runs first and the source is updated afterwards, so the update
                // happens after the handle has moved.
                super.moveTo(point);
                handleSource.update();
            }

            @Override
            public void completeMoving() {
                // Ending the move takes this handle out of the shared source.
                handleSource.setHandle(null);
            }
        };
    }
}
