/*
 * Presents the testing-visibility flag of a shared SurveyVisibilityModel as a layer that can be
 * shown or hidden. The listener registered in the constructor turns every model update into a
 * layer-controller update, including changes to the training or master flags.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.graphics.layers.AbstractLayerController;

public class TestingSurveyVisibilityController extends AbstractLayerController {

    private final SurveyVisibilityModel model;

    public TestingSurveyVisibilityController(SurveyVisibilityModel model) {
        this.model = model;
        // The anonymous listener stays registered on the model for as long as the model lives.
        this.model.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                fireLayerControllerUpdated();                
            }
        });
    }

    @Override
    public boolean isLayerVisible() {
        return model.isTestingVisible();
    }

    @Override
    public void setLayerVisible(boolean visible) {
        model.setTestingVisible(visible);
    }

}
