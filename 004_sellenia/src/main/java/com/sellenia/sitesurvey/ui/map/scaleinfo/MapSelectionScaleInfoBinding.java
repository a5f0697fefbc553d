/*
 * Keeps the scale warning in step with the model. start subscribes to changes of the selected map
 * and to updates in the map repository, and each relevant event makes the controller re-read
 * ScaleInfo. Nothing is refreshed until start is called.
 */
package com.sellenia.sitesurvey.ui.map.scaleinfo;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.repository.BaseRepositoryListener;

public class MapSelectionScaleInfoBinding {
    
    private final ActiveMapSelection activeMapSelection;
    private final MapRepository mapRepository;
    private final ScaleInfoController scaleInfoController;

    public MapSelectionScaleInfoBinding(
            ActiveMapSelection activeMapSelection,
            MapRepository mapRepository,
            ScaleInfoController scaleInfoController) {
        this.activeMapSelection = activeMapSelection;
        this.mapRepository = mapRepository;
        this.scaleInfoController = scaleInfoController;
    }

    public void start() {
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateController();
            }
        });
        
        // Updates to maps other than the selected one are ignored, so editing an unselected map
        // does not refresh the label.
        mapRepository.addListener(new BaseRepositoryListener<Map>() {
            @Override
            public void elementUpdated(Map updatedElement, String updateInfo) {
                if (isSelectedMap(updatedElement)) {
                    updateController();
                }
            }
        });
        // Refreshes once at start so the label shows the current state before any event arrives;
        // each further call to start registers both listeners again.
        updateController();
    }
    
    private void updateController() {
        scaleInfoController.updateInfo();
    }
    
    private boolean isSelectedMap(Map updatedElement) {
        // Depends on Map.equals being called on the updated element, so that element must not be
        // null.
        return updatedElement.equals(activeMapSelection.getSelectedObject());
    }
}
