/*
 * Assembles the scale warning label: it builds a ScaleInfo, its controller and the binding that
 * drives it, starts the binding and returns the controller's label. Each call to createComponent
 * produces an independent label with its own listeners on the selection and on the repository.
 */
package com.sellenia.sitesurvey.ui.map.scaleinfo;

import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.MapRepository;

import javax.swing.JComponent;

public class ScaleInfoComponentFactory {

    private ActiveMapSelection activeMapSelection;
    private MapRepository mapRepository;

    public ScaleInfoComponentFactory(SiteSurveyApplication siteSurveyApplication) {
        // Convenience constructor that takes both collaborators from the application.
        this(
                siteSurveyApplication.getActiveMapSelection(),
                siteSurveyApplication.getMapRepository());
    }
    
    public ScaleInfoComponentFactory(ActiveMapSelection activeMapSelection, MapRepository mapRepository) {
        this.activeMapSelection = activeMapSelection;
        this.mapRepository = mapRepository;
    }

    public JComponent createComponent() {
        ScaleInfo scaleInfo = new ScaleInfo(activeMapSelection);
        ScaleInfoController scaleInfoController = new ScaleInfoController(scaleInfo);
        MapSelectionScaleInfoBinding binding = new MapSelectionScaleInfoBinding(
                activeMapSelection, mapRepository, scaleInfoController);
        // start runs before the label is returned, so the label already shows the current state.
        binding.start();
        
        return scaleInfoController.getComponent();
    }
}
