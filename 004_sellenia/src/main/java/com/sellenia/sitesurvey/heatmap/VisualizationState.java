/*
 * Tracks whether the current heatmap image is stale and whether the positioning system needs
 * rebuilding, and turns changes from selections, repositories and settings into two separate kinds
 * of notification. Every change listener wired in the constructor leads to invalidateCurrentImage,
 * which marks the image old and fires the visualization listeners. The requirement listeners do so
 * only when the current heatmap type depends on requirements. Firing goes through a blockable
 * runnable and is deferred while an atomic operation is active. PosSysInitializationState owns
 * positioning-system readiness; its invalidation events are rebroadcast to pos-sys listeners and
 * also invalidate the image. Consumers poll shouldAutoRefresh or isManualRefreshEnabled, redraw,
 * and then call refreshed to clear the stale flag and pending request details.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.heatmap.mode.SignalHistorySelection;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationInitializationMode;
import com.sellenia.sitesurvey.heatmap.modelservice.ModelServiceFactory;
import com.sellenia.sitesurvey.heatmap.type.EmptyHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementSelection;
import com.sellenia.sitesurvey.selection.MeasurementSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.util.BlockableRunnable;
import com.sellenia.survey.application.analysis.AnalysisMode;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperationListener;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.tool.VisualizationControl;
import com.sellenia.visualization.VisualizationVariables;

import org.apache.log4j.Logger;

public class VisualizationState
        implements
            VisualizationControl
{
    private final static Logger LOGGER = Logger
            .getLogger( VisualizationState.class );

    /**
     * Owns positioning-system readiness; this class only forwards heatmap, map and analysis events
     * to it and relays its invalidation events.
     */
    private PosSysInitializationState posSysInitializationState;
    /**
     * True from any invalidation until refreshed(false). It starts false, so a new instance
     * reports the image as valid until the first invalidation.
     */
    private boolean isVisualizationOld;
    /**
     * This and the next two fields are request details that make shouldAutoRefresh true even
     * without alwaysAutoRefresh. resetRequestDetailInfo clears them together on every refreshed
     * call.
     */
    private boolean newHeatmapTypeRequested;
    private boolean newMapSelected;
    /**
     * Snapshot of error-vector visibility taken at construction and at each refresh; it is
     * compared with the live mode value to detect a flip.
     */
    private boolean wereErrorVectorsVisible;
    private final AtomicOperationListener atomicVisualizationListener;
    /**
     * Two independent listener channels: this one for image invalidation, the next for
     * positioning-system reinitialization.
     */
    private final UpdateSupport visualizationSupport = new UpdateSupport();
    private final UpdateSupport positioningSystemInvalidationSupport = new UpdateSupport();
    private boolean isEmptyHeatmap;
    /**
     * Null until the first heatmapTypeSelected call; while null, every requirement change
     * invalidates the image.
     */
    private HeatmapType currentHeatmapType;
    private final VisualizationInitializationMode visualizationInitializationMode;
    private boolean alwaysAutoRefresh;
    private final BlockableRunnable visualizationChangedRunnable;
    /**
     * Set through setModeSelection rather than the constructor. Model service factories
     * dereference it inside create, so it must be set before any create call.
     */
    private ObjectSelection<AnalysisMode> analysisModeSelection;

    public VisualizationState(SiteSurveyDomain model,
                              VisualizationInitializationMode visualizationInitializationMode,
                              ActiveMapSelection activeMapSelection,
                              MeasurementSelection measurementSelection,
                              SignalHistorySelection signalHistorySelection,
                              RequirementSelection requirementSelection,
                              AdjustableGranularityPolicy granularityPolicy,
                              ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModeSelection){

        this.visualizationInitializationMode = visualizationInitializationMode;
        posSysInitializationState = new PosSysInitializationState(model, visualizationInitializationMode, granularityPolicy, extrapolationModeSelection);
        // Pos-sys invalidation events reach both pos-sys listeners and image listeners through
        // this listener.
        posSysInitializationState.addPosSysInvalidationListener( createPositioningSystemInvalidationListener() );

        // Each registration below leaves a listener referencing this instance in an external
        // selection, repository or group; this class never removes them.
        signalHistorySelection.addUpdateListener( createSignalHistoryChangeListener() );
        activeMapSelection.addSelectionUpdateListener( createMapSelectionListener( activeMapSelection ) );
        measurementSelection.addUpdateListener( createMeasurementSelectionListener() );
        model.getRequirementsRepository().addListener( createRequirementsChangeListener() );
        requirementSelection.addSelectionUpdateListener( createRequirementSelectionListener() );
        model.getPositioningRequirements().addUpdateListener( createQualityValueListener() );
        model.getMyAccessPointsGroup().addUpdateListener( createMyAccessPointsGroupListener() );

        atomicVisualizationListener = createAtomicVisualizationActionListener();

        // Baseline for errorVectorVisibilityWasFlipped, so a fresh instance does not report a
        // flip.
        wereErrorVectorsVisible = visualizationInitializationMode.areErrorVectorsVisibile();

        visualizationChangedRunnable = createVisualizationChangedRunnable();

    }

    private UpdateListener createMyAccessPointsGroupListener() {
        return new UpdateListener(){
            @Override
            public void stateUpdated() {
                invalidateCurrentImage();
            }
        };
    }

    /**
     * Every visualization-change notification runs through this BlockableRunnable, whose block and
     * unblock are driven by setShouldBlockVisualizationUpdates.
     */
    private BlockableRunnable createVisualizationChangedRunnable() {
        return new BlockableRunnable(new Runnable() {
            @Override
            public void run() {
                LOGGER.debug( "visualization invalidation callback invoked" );
                visualizationSupport.stateUpdated();
            }
        });
    }

    private UpdateListener createQualityValueListener() {
        return new UpdateListener(){
            @Override
            public void stateUpdated() {
                invalidateCurrentImage();
            }
        };
    }

    private UpdateListener createRequirementSelectionListener() {
        return new UpdateListener(){
            @Override
            public void stateUpdated() {
                invalidateCurrentImageBecauseOfChangedRequirements();
            }
        };
    }

    private RepositoryListener<Requirement> createRequirementsChangeListener() {
        return new RepositoryListener<Requirement>(){
            @Override
            public void elementAdded( Requirement addedElement ) {
                invalidateCurrentImageBecauseOfChangedRequirements();
            }

            @Override
            public void elementRemoved( Requirement removedElement ) {
                invalidateCurrentImageBecauseOfChangedRequirements();
            }

            @Override
            public void elementUpdated( Requirement updatedElement, String updateInfo ) {
                invalidateCurrentImageBecauseOfChangedRequirements();
            }
        };
    }

    /**
     * Registered on an active atomic operation by invokeVisualizationListenerAtomically, so
     * listeners are notified when that operation completes.
     */
    private AtomicOperationListener createAtomicVisualizationActionListener() {
        return new AtomicOperationListener(){
            public void completed() {
                fireVisualizationChanged();
            }
        };
    }

    public void addVisualizationActionListener( UpdateListener listener ) {
        visualizationSupport.addUpdateListener( listener );
    }

    /**
     * Manual refresh is offered only for a stale, non-empty heatmap that would not refresh
     * automatically. For example, a stale image after a measurement change, with alwaysAutoRefresh
     * false, no pending request and the positioning system not ready, gives true.
     */
    public boolean isManualRefreshEnabled() {
        if ( isEmptyHeatmap ) {
            return false;
        }
        if ( isCurrentImageValid() ) {
            return false;
        }
        return !shouldAutoRefresh();
    }

    /**
     * A valid image never auto-refreshes, even with alwaysAutoRefresh set. A stale one does when
     * any request detail holds or the positioning system is ready. For example, a stale image
     * after only a signal-history change, with the positioning system not ready, returns false.
     */
    public boolean shouldAutoRefresh() {
        if ( isCurrentImageValid() ) {
            return false;
        }
        if ( alwaysAutoRefresh ) {
            return true;
        }
        return newHeatmapTypeRequested || newMapSelected
                || errorVectorVisibilityWasFlipped() || posSysInitializationState.isReady();
    }

    private boolean errorVectorVisibilityWasFlipped() {
        return wereErrorVectorsVisible != visualizationInitializationMode.areErrorVectorsVisibile();
    }

    /**
     * Request details are cleared in both branches, but only a non-empty result marks the image
     * valid. After an empty result the image stays stale, so auto-refresh may still trigger
     * through alwaysAutoRefresh or a ready positioning system.
     */
    public void refreshed( boolean isEmpty ) {
        if ( isEmpty ) {
            resetRequestDetailInfo();
        }
        else {
            LOGGER.debug( "visualization marked as refreshed" );
            isVisualizationOld = false;
            resetRequestDetailInfo();
        }
    }

    public void addPosSysInitializationListener( UpdateListener listener ) {
        positioningSystemInvalidationSupport.addUpdateListener(listener);
    }

    /**
     * The pos-sys state and currentHeatmapType are updated before invalidateCurrentImage fires, so
     * listeners that query this object see the new type and flags.
     */
    public void heatmapTypeSelected(HeatmapType type) {
        LOGGER.debug( "heatmap type " + type + " selected" );
        isEmptyHeatmap = type instanceof EmptyHeatmapType;
        newHeatmapTypeRequested = true;
        posSysInitializationState.heatmapTypeSelected(type);
        currentHeatmapType = type;
        invalidateCurrentImage();
    }

    public void analysisRequested() {
        requireFullPosSysForNonVisualPurpose();
    }

    /**
     * Notifies pos-sys listeners only when the pos-sys state reports that reinitialization is
     * needed; the image is not invalidated here.
     */
    private void requireFullPosSysForNonVisualPurpose() {
        boolean needsReinit = posSysInitializationState.analysisRequested();
        if (needsReinit){
            positioningSystemInvalidationSupport.stateUpdated();
        }
    }

    /**
     * Each call returns a new factory. Its create first marks the model service as created in the
     * pos-sys state, then delegates to the analysis mode selected at that moment.
     */
    public ModelServiceFactory getModelServiceFactory() {
        return new ModelServiceFactory(){
            @Override
            public ModelService create() {
                posSysInitializationState.markModelServiceAsCreated();
                return analysisModeSelection.getSelectedObject().createModelService();
            }
        };
    }

    public PositioningSystemInitializationAdvisor getPositioningSystemInitializationAdvisor(){
        return posSysInitializationState.getPositioningSystemInitializationAdvisor();
    }

    public void visualizationOptionsHaveChanged() {
        invalidateCurrentImage();
    }

    /**
     * Only the pos-sys state is invalidated directly; the image is invalidated if that state fires
     * the invalidation listener registered in the constructor.
     */
    public void visualizationOptionsHaveChangedAndPosSysNeedsInvalidation() {
        posSysInitializationState.invalidate();
    }

    /**
     * A null map throws at the log call, before any state changes.
     */
    public void mapSelected(Map map) {
        LOGGER.debug( "map " + map.getName() + " selected" );
        newMapSelected = true;
        posSysInitializationState.mapSelected(map);
        invalidateCurrentImage();
    }

    /**
     * Retaking the visibility snapshot means the current error-vector state no longer counts as a
     * flip.
     */
    private void resetRequestDetailInfo() {
        newHeatmapTypeRequested = false;
        newMapSelected = false;
        wereErrorVectorsVisible = visualizationInitializationMode.areErrorVectorsVisibile();
    }

    private void measurementSelectionChanged() {
        LOGGER.debug( "measurement selection changed" );
        invalidateCurrentImage();
    }

    /**
     * Inside an active operation that is not yet completing, notification waits for the
     * operation's completion listener. While the operation is completing, or when no operation is
     * active, listeners fire immediately.
     */
    private void invokeVisualizationListenerAtomically() {
        AtomicOperation operation = AtomicOperation.current();
        if ( operation.isActive() && !operation.isCompleting() ) {
            // invoke listener after operation is completed
            operation.registerListener( atomicVisualizationListener );
        }
        else {
            // invoke listener immediately
            fireVisualizationChanged();
        }
    }

    private void fireVisualizationChanged() {
        visualizationChangedRunnable.run();
    }

    /**
     * Notifies the same channel that requireFullPosSysForNonVisualPurpose uses.
     */
    private void firePosSysInitialized() {
        LOGGER.debug( "positioning system invalidation callback invoked" );
        positioningSystemInvalidationSupport.stateUpdated();
    }

    /**
     * The stale flag is set before notifying, so listeners calling shouldAutoRefresh or
     * isManualRefreshEnabled already see the image as invalid.
     */
    private void invalidateCurrentImage() {
        isVisualizationOld = true;
        invokeVisualizationListenerAtomically();
    }

    private boolean isCurrentImageValid() {
        return !isVisualizationOld;
    }

    private UpdateListener createSignalHistoryChangeListener(){
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                invalidateCurrentImage();
            }
        };
    }

    /**
     * Pos-sys listeners are notified before the image is invalidated and image listeners fire.
     */
    private UpdateListener createPositioningSystemInvalidationListener(){
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                firePosSysInitialized();
                invalidateCurrentImage();
            }
        };
    }

    /**
     * The map is read from the selection when the event arrives, not when the listener is created.
     */
    private UpdateListener createMapSelectionListener(final ActiveMapSelection activeMapSelection){
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                mapSelected( activeMapSelection.getSelectedObject() );
            }
        };
    }

    private UpdateListener createMeasurementSelectionListener(){
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                measurementSelectionChanged();
            }
        };
    }

    private void invalidateCurrentImageBecauseOfChangedRequirements() {
        // invalidate only if new requirements might affect the visualization
        if ( requirementChangeShouldInvalidateImage() ) {
            invalidateCurrentImage();
        }
    }

    /**
     * With no heatmap type chosen yet, every change invalidates; afterwards, only types annotated
     * NetworkRequirementDependent do.
     */
    private boolean requirementChangeShouldInvalidateImage() {
        if ( currentHeatmapType == null ) {
            return true;
        }
        return currentHeatmapType.isAnnotatedAs( NetworkRequirementDependent.class );
    }

    public void zoneSimilarityRequested() {
        requireFullPosSysForNonVisualPurpose();
    }

    /**
     * Hiding the layer does nothing here; shouldAutoRefresh detects the flip itself through the
     * initialization mode.
     */
    public void errorVectorsVisible(boolean layerVisible) {
        if (layerVisible){
            requireFullPosSysForNonVisualPurpose();
        }
    }

    /**
     * Fires visualization listeners without marking the image stale, so they can re-evaluate
     * shouldAutoRefresh. This call bypasses the atomic-operation deferral.
     */
    public void setAlwaysAutoRefresh( boolean autoRefresh ) {
        alwaysAutoRefresh = autoRefresh;
        fireVisualizationChanged();
    }

    public boolean isAlwaysAutoRefresh() {
        return alwaysAutoRefresh;
    }

    /**
     * Only visualization-change notifications are affected. Pos-sys listeners still fire, and
     * invalidation still sets the stale flag while blocked.
     */
    @Override
    public void setShouldBlockVisualizationUpdates(boolean should) {
        if (should) {
            visualizationChangedRunnable.block();
        } else {
            visualizationChangedRunnable.unblock();
        }
    }

    public void smoothVisualizationModeEdgeUpdated() {
        invalidateCurrentImage();
    }

    /**
     * Factories already handed out see the replacement, because create reads the field at call
     * time.
     */
    public void setModeSelection( ObjectSelection<AnalysisMode> analysisModeSelection ) {
        this.analysisModeSelection = analysisModeSelection;
    }
}
