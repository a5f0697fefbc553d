/*
 * Decides whether heatmap initialization may filter by map and may take the fast path. The answers
 * depend on whether the 3D mode needs full modeling and whether error vectors are shown. Status
 * changes of the 3D mode are relayed to this object's own listeners. The two factories return a
 * nested subclass built on a disabled 3D mode over a fresh domain; its answers are fixed by a flag
 * and ignore error vectors.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.building.DefaultBuildingService;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;

public class VisualizationInitializationMode {

    private final ThreeDeeMode threeDeeMode;
    private ErrorVectorPublisher errorVectorPublisher;
    
    /**
     * Protected so the nested subclass can notify listeners directly.
     */
    protected UpdateSupport updateSupport = new UpdateSupport();
    
    public static VisualizationInitializationMode createWithFullInitialization() {
        return new ForcedVisualizationInitializationMode(false);
    }
    
    public static VisualizationInitializationMode createWithMapFilteringInitialization() {
        return new ForcedVisualizationInitializationMode(true);
    }

    public VisualizationInitializationMode(ThreeDeeMode threeDeeMode) {
        this.threeDeeMode = threeDeeMode;
        // Registered in the constructor, so every instance, forced ones included, listens to its
        // 3D mode from the start.
        threeDeeMode.addStatusListener(new UpdateListener() {
            public void stateUpdated() {
                broadcastUpdate();
            }
        });
    }

    private void broadcastUpdate() {
        updateSupport.stateUpdated();
    }
    
    public boolean isMapFilteringAllowed() {
        // Both must hold: filtering is refused when full modeling is required or when any error
        // vectors are visible.
        return (!threeDeeMode.isFullModelingRequired() && !areErrorVectorsVisibile());
    }
    
    public boolean isFastInitAllowed() {
        // Fast init is allowed as long as error vectors are not visible.
        return !areErrorVectorsVisibile();
    }
    
    public boolean areErrorVectorsVisibile() {
        // Without a publisher set through setErrorVectorPublisher, vectors count as hidden, so
        // fast init is allowed.
        if (errorVectorPublisher == null) {
            return false;
        }
        return errorVectorPublisher.isEnabled() || errorVectorPublisher.isMapErrorVectorsEnabled();
    }
    
    public void setErrorVectorPublisher(ErrorVectorPublisher errorVectorPublisher) {
        this.errorVectorPublisher = errorVectorPublisher;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }
    
    private static class ForcedVisualizationInitializationMode extends VisualizationInitializationMode {

        private boolean alwaysUseFastInit;

        public ForcedVisualizationInitializationMode(boolean alwaysUseFastInit) {
            super(ThreeDeeMode.createAsDisabled(dummyBuildingService()));
            this.alwaysUseFastInit = alwaysUseFastInit;
        }

        private static DefaultBuildingService dummyBuildingService() {
            return new DefaultBuildingService(new DefaultSiteSurveyDomain(), new ActiveMapSelection());
        }

        @Override
        public boolean isMapFilteringAllowed() {
            // Full initialization passes false and map-filtering initialization passes true;
            // forceFastInitialization turns the flag on later.
            return alwaysUseFastInit;
        }
        
        @Override
        public boolean isFastInitAllowed() {
            return true;
        }
        
        public void forceFastInitialization() {
            alwaysUseFastInit = true;
            updateSupport.stateUpdated();
        }
    }

}
